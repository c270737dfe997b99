/*
 * Creates a text-to-speech engine once a voice-data check passes, or otherwise starts the engine's
 * data installer. When the engine finishes starting, it reports back through onInit, which shows a
 * toast for success or error. The engine is only created from onActivityResult, so onInit runs
 * only after a passing check.
 */
package com.landenor.dorrezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

public class TTS extends Activity implements TextToSpeech.OnInitListener {

	TextToSpeech tts;

	/**
	 * Only activity results carrying request code 0 are handled; any other request code is
	 * ignored.
	 */
	private int MY_DATA_CHECK_CODE = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == MY_DATA_CHECK_CODE) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// success, create the TTS instance
				tts = new TextToSpeech(this, this);
			} else {
				// missing data, install it
				Intent installIntent = new Intent();
				installIntent
						.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installIntent);
			}
		}

	}
	
	public TTS(Context context){
	}
	
	public static void main(String[] args) {

		
	}

	@Override
	public void onInit(int status) {

		// Status values other than SUCCESS or ERROR show no toast.
		if (status == TextToSpeech.SUCCESS) {
			Toast.makeText(this, R.string.tts_engine_init, Toast.LENGTH_SHORT)
					.show();
		} else if (status == TextToSpeech.ERROR) {
			// The error toast uses LENGTH_LONG, so it stays visible longer than the success toast.
			Toast.makeText(this, R.string.tts_engine_error, Toast.LENGTH_LONG)
					.show();
		}

	}

}
