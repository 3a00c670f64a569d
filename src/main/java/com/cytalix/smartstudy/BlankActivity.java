/*
 * An activity that only runs the base onCreate and sets no layout of its own.
 */
package com.cytalix.smartstudy;

import android.app.Activity;
import android.os.Bundle;

public class BlankActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

}
