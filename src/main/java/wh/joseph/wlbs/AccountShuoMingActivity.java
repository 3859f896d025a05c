/*
 * Displays the activity_accountshuoming layout and closes the screen when its left button is
 * pressed. onCreate runs the same five setup steps in the same order as the other screens in this
 * package, though only the view and listener steps do any work here.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class AccountShuoMingActivity extends Activity implements View.OnClickListener {
	private Button left;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountshuoming);
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		requestDatas();
	}
	
	/**
	 * 描述：初始化组件
	 */
	private void initialComponents() {
	}

	/**
	 * 描述：初始化视图
	 */
	private void initialView() {
		left = (Button) findViewById(R.id.left);
	}

	
	/**
	 * 描述：初始化监听器
	 */
	private void initialListener() {
		left.setOnClickListener(this);
	}

	/**
	 * 描述：请求数据
	 */
	private void requestDatas() {
	}

	/**
	 * 描述：初始化handler
	 */
	private void initialHandler() {
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.left){
			finish();
		}
	}
}
