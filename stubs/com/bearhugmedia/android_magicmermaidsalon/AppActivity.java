// Stand-in for the game engine's activity (the engine is not here): its content is a plain
// placeholder in place of the game's view.
package com.bearhugmedia.android_magicmermaidsalon;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView gameView = new TextView(this);
		gameView.setBackgroundColor(Color.rgb(120, 60, 160));
		gameView.setTextColor(Color.WHITE);
		gameView.setTextSize(32);
		gameView.setGravity(Gravity.CENTER);
		gameView.setText("游戏画面");
		setContentView(gameView);
	}
}
