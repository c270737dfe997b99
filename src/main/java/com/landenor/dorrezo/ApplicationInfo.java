package com.landenor.dorrezo;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Application 类，用来存放应用的名字以及其启动的Intent 备注：Intent,中文直译为企图，计划，目的
 * Intent是一个将要执行的动作的抽象的描述。通常作为参数来使用 　　通过Intent实现页面间的跳转，包括启动一个新的Activity，启动一个Service以及发送Broadcast等；
 * <p>
 * Intent的构造如下：
 * <p>
 * <p>
 * Component：组件 Action:动作 Category:类别 Data:数据
 * <p>
 * <p>
 * 初始化Intent可以通过构造函数，也可以通过setComponent()、setAction()、setCategory()和setData() 方法实现 Intent
 * 是通过Component 的Class对象指定的，有两个构造函数：（1）Intent (Context packageContext, Class<?>cls);
 * 需要指定Context对象和Class对象；(2)Intent (String action, Uri uri)
 * 需要指定Action对象和Data对象。也可以使用setComponent()、setClass() 或 setClassName()方法显式地设定
 */
class ApplicationInfo {

    /* 应用的名字，应用程序显示到Launch界面的名字 */
    CharSequence title;
    /* 应用正对应的Intent */
    Intent intent;
    /* 应用的Icon */
    Drawable icon;
    boolean filtered;

    /**
     * Creates the application intent based on a component name and various
     * launch flags.
     *
     * @param className
     *            the class name of the component representing the intent
     * @param launchFlags
     *            the launch flags
     */
    final void setActivity(ComponentName className, int launchFlags) {
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(className);
        intent.setFlags(launchFlags);
    }

    /**
     * 重写equals() 方法，名字与组件类名都相同时视为同一应用，放入Hashset时用来判重。
     *
     * @param o
     *            要比较的对象
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ApplicationInfo))
            return false;
        ApplicationInfo a = (ApplicationInfo) o;
        return title.equals(a.title)
                && intent.getComponent().getClassName()
                .equals(a.intent.getComponent().getClassName());

    }

    /**
     * 重写 Object 类的hashCode() 方法，由名字和组件类名计算 hash 值，与 equals() 保持一致。
     */
    @Override
    public int hashCode() {
        int result;
        result = (title != null ? title.hashCode() : 0);
        String tmpClassName = intent.getComponent().getClassName();
        result = 31 * result
                + (tmpClassName != null ? tmpClassName.hashCode() : 0);
        return result;
    }

}
