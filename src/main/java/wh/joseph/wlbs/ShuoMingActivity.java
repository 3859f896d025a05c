/*
 * Static screen that only closes when the left button is tapped; apart from binding that button,
 * the setup methods called in onCreate do nothing.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ShuoMingActivity extends Activity implements View.OnClickListener {
	
	private Button left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuoming);
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		requestDatas();
	}
	
	private void initialComponents() {
		
	}
	
	private void initialView() {
		left = (Button)findViewById(R.id.left);
	}
	
	private void initialListener() {
		left.setOnClickListener(this);
	}
	
	private void requestDatas() {
		
	}
	
	private void initialHandler() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		}
		
	}	

}
