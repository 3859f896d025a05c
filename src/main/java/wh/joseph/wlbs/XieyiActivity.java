/*
 * Displays a heading and a body text taken from the launching intent, and its back button closes
 * the screen.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows a help or agreement text: the extra "title" as the heading and the extra "url", which is
 * always the text body itself (one of the texts in Utils), in a scrolling view.
 */
public class XieyiActivity extends Activity implements View.OnClickListener {
	private Button left;
	private TextView title, content;
	private String titles, text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xieyi);
		initialComponents();
		initialView();
		initialListener();
	}

	private void initialComponents() {
		Bundle bundle = getIntent().getExtras();
		// Absent extras or an absent key give an empty string, so setText never receives null.
		titles = bundle != null && bundle.getString("title") != null ? bundle.getString("title") : "";
		text = bundle != null && bundle.getString("url") != null ? bundle.getString("url") : "";
	}

	private void initialView() {
		left = (Button) findViewById(R.id.left);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		title.setText(titles);
		content.setText(text);
	}

	private void initialListener() {
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		}
	}
}
