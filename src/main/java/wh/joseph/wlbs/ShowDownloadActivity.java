/*
 * Transparent screen that offers to install a downloaded package whose path arrives in the
 * softwareDir extra. Its TipDialog has an install button, which passes that file to Utils.openFile
 * and closes the screen or toasts on any exception, and a second button that just closes it.
 * onDestroy dismisses the dialog through diss.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.view.TipDialog;

public class ShowDownloadActivity extends Activity{

	Dialog dialog;
	ProgressBar pb;
	TextView tv;
	String softwareDir;
	long AvailableSize = 0;
	
	TipDialog tipDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme(R.style.Transparent);
		setContentView(R.layout.downloadlayout);	
		
		// Requires the extras bundle and the key; if either is absent, the call throws during
		// onCreate.
		softwareDir = getIntent().getExtras().get("softwareDir").toString();		
		
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		int blockSize = stat.getBlockSize();
		int availableBlocks = stat.getAvailableBlocks();
		// Free space on the data partition in MiB; the (long) cast before multiplying keeps large
		// block counts from overflowing int. 2000 blocks of 4096 bytes give 7.
		AvailableSize = (long) availableBlocks * blockSize / 1024 / 1024;
		
		tipDialog = new TipDialog(this);
		tipDialog.setTitle("物流巴士提醒您：");
		tipDialog.setMessage("物流巴士有新的版本可供安装");
		tipDialog.setPositiveButton("安装", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				try {					
					File softwareFile = new File(softwareDir);
					Utils.openFile(ShowDownloadActivity.this,softwareFile);
					ShowDownloadActivity.this.finish();					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ShowDownloadActivity.this, "安装失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		tipDialog.setNegativeButton("暂时不安装", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				ShowDownloadActivity.this.finish();
			}
		});
		tipDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(tipDialog != null)
			tipDialog.diss();
	}	
}
