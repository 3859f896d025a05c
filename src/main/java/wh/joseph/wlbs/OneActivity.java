/*
 * Runs the bus home tab, where a route search, fifteen quick buttons and a publish button each
 * lead to another screen, and two banner images open guide pages in XieyiActivity when tapped. The
 * banner is a MyViewFlipper whose page counter and dot images are moved by a Timer task off the
 * main thread and by flings on the main thread, so every path must keep the counter, dots and
 * displayed child in step. Touching a banner rebuilds the timer so auto-advance waits after user
 * input, and onDestroy cancels it so no more posts reach a dead activity.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.view.MyViewFlipper;

/**
 * The 物流巴士 tab: a route search, quick-pick address and category buttons, and a two-page image
 * carousel with two indicator dots (iv11, iv12) that advances on a timer and on horizontal swipes.
 */
public class OneActivity extends Activity implements View.OnClickListener,GestureDetector.OnGestureListener {

	/***
	 * 一些UI控件
	 */
	private Button cxbutton,button,yw1,yw2,yw3,yw4,yw5,yw6,yw7,button1,button2,button3,button4,button5,button6,button7,button8;
	/**
	 * The two route fields; a search needs at least one of them non-blank after trimming, and
	 * their texts are sent in field order.
	 */
	private EditText edittext1,edittext2;
	private Handler handler;
	//图片自动跳转相关变量
	
	MyViewFlipper flipper;
	/**
	 * Current carousel page, 1-based and kept in 1..2. It is changed by the timer task, the fling
	 * handler and the swipe logic, so all three must wrap it the same way. It is volatile because
	 * the timer task changes it on the Timer's thread and the swipes on the main thread.
	 */
	private volatile int page;
	private ImageView iv1,iv2,iv11,iv12;
	
	private GestureDetector mGestureDetector;// 手势
	/**
	 * Touch coordinates shared by both banner listeners: x1 and y1 come from ACTION_DOWN, x2 and
	 * y2 from ACTION_UP, and only the x distance decides whether a touch counts as a tap.
	 */
	private float x1, x2,y1,y2;
	/**
	 * Replaced by newTimeTask on each non-tap banner touch, so this always refers to the live
	 * timer that onDestroy must cancel.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one);
		initialHandler();
		// Order matters: initialComponents creates the timer that initialView schedules timeTask
		// on, and initialView finds the views that initialListener attaches listeners to.
		initialComponents();
		initialView();
		initialListener();
	}
	
	private void initialComponents() {
		  page =1;
		  // The detector reports back to this activity's own onFling and the other gesture
		  // callbacks.
		  mGestureDetector = new GestureDetector(this);
		  timer = new Timer();

	}

	private void initialView() {
		cxbutton = (Button)findViewById(R.id.cxbutton);
		button = (Button)findViewById(R.id.button);
		button1 = (Button)findViewById(R.id.button1);
		button2 = (Button)findViewById(R.id.button2);
		button3 = (Button)findViewById(R.id.button3);
		button4 = (Button)findViewById(R.id.button4);
		button5 = (Button)findViewById(R.id.button5);
		button6 = (Button)findViewById(R.id.button6);
	    button7 = (Button)findViewById(R.id.button7);
	    button8 = (Button)findViewById(R.id.button8);
		
		yw1 = (Button)findViewById(R.id.b1);
		yw2 = (Button)findViewById(R.id.b2);
		yw3 = (Button)findViewById(R.id.b3);
		yw4 = (Button)findViewById(R.id.b4);
		yw5 = (Button)findViewById(R.id.b5);
		yw6 = (Button)findViewById(R.id.b6);
		yw7 = (Button)findViewById(R.id.b7);
		edittext1 = (EditText)findViewById(R.id.edittext1);
		edittext2 = (EditText)findViewById(R.id.edittext2);
		
		
		//图片自动跳转相关ui
		flipper = (MyViewFlipper) findViewById(R.id.flipper);
		iv1 = (ImageView)findViewById(R.id.iv1);
		iv2 = (ImageView)findViewById(R.id.iv2);
		iv11 = (ImageView)findViewById(R.id.iv11);
		iv12 = (ImageView)findViewById(R.id.iv12);
		
		// First tick 1 s after creation, then every 5 s; since page starts at 1, the first tick
		// moves it to 2, swaps the dots and calls showNext.
		timer.schedule(timeTask, 1000, 5000);
	}

	/**
	 * Runs on the Timer's own thread, so every view change is posted with runOnUiThread. When page
	 * passes 2 it wraps to 1 and jumps to child 0 instead of calling showNext.
	 */
	private TimerTask timeTask = new TimerTask() {

		@Override
		public void run() {
			page++;
			// Example: on page 2 a tick makes page 3, which wraps to 1, so child 0 is shown
			// directly instead of stepping forward.
			if(page>2){
				page = 1;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						iv11.setImageResource(R.drawable.dian1);
						iv12.setImageResource(R.drawable.dian);
						flipper.setDisplayedChild(0);
					}
				});
			}else{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(page == 1){
							iv11.setImageResource(R.drawable.dian1);
							iv12.setImageResource(R.drawable.dian);
						}else if(page == 2){
							iv11.setImageResource(R.drawable.dian);
							iv12.setImageResource(R.drawable.dian1);
						}
						flipper.showNext();
					}
				});
			}
			
			
			
		}
	};
	private void initialListener() {
		cxbutton.setOnClickListener(this);
		button.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		button8.setOnClickListener(this);
		
		yw1.setOnClickListener(this);
		yw2.setOnClickListener(this);
		yw3.setOnClickListener(this);
		yw4.setOnClickListener(this);
		yw5.setOnClickListener(this);
		yw6.setOnClickListener(this);
		yw7.setOnClickListener(this);
		
		iv1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event is fed to the detector before anything else, so a swipe reaches
				// onFling even when this listener returns early.
				mGestureDetector.onTouchEvent(event);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();
					// A move under 6 pixels counts as a tap: down at x 100 and up at x 103 gives 3
					// and opens the carpool guide, while up at x 160 gives 60 and is left to the
					// fling logic.
					if(Math.abs(x1-x2)<6){
						Intent i = new Intent(OneActivity.this,XieyiActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", "1分钟玩转特价拼车");
						bundle.putString("url", Utils.carpoolGuide);
						i.putExtras(bundle);
						startActivity(i);
						
						// A tap returns here without restarting the timer.
						return false;
					}
				}
				// Reached on every other event, including down and move, so the 5 s countdown
				// starts again after the last touch.
				newTimeTask();
				return true;
			}
		});
		
		// Same tap and swipe handling as iv1, but a tap opens the bus guide.
		iv2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();
					if(Math.abs(x1-x2)<6){
						Intent i = new Intent(OneActivity.this,XieyiActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", "1分钟玩转物流巴士");
						bundle.putString("url", Utils.busGuide);
						i.putExtras(bundle);
						startActivity(i);
						return false;
					}
				}
				newTimeTask();
				return true;
			}
		});

	}
	
	/**
	 * A cancelled TimerTask cannot be scheduled again and a cancelled Timer accepts no new tasks,
	 * so both are rebuilt here with the same tick logic as timeTask.
	 */
	private void newTimeTask(){
		if(timeTask!=null){
			timeTask.cancel();
			timeTask = null;
			 timeTask = new TimerTask() {

					@Override
					public void run() {
						page++;
						if(page>2){
							page = 1;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									iv11.setImageResource(R.drawable.dian1);
									iv12.setImageResource(R.drawable.dian);
									flipper.setDisplayedChild(0);
								}
							});
						}else{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(page == 1){
										iv11.setImageResource(R.drawable.dian1);
										iv12.setImageResource(R.drawable.dian);
									}else if(page == 2){
										iv11.setImageResource(R.drawable.dian);
										iv12.setImageResource(R.drawable.dian1);
									}
									flipper.showNext();
								}
							});
						}
						
						
						
					}
				};
		}
		// The new schedule waits 5 s before its first tick, unlike the 1 s start in initialView;
		// page keeps its value, so the carousel resumes from where the swipe left it.
		if(timer != null){
			timer.cancel();
			timer.purge();
			timer = null;
			timer = new Timer();
			timer.schedule(timeTask, 5000, 5000);
		}
		
	}

	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null && msg.obj != null) {
					switch (msg.what) {
					default:
						break;
					}
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Search: blocked with a toast when both fields are blank; otherwise the non-blank trimmed
		// texts go into a list of one or two entries.
		if (v.getId() == R.id.cxbutton) {
			if(edittext1.getText().toString().trim().length()<=0&&edittext2.getText().toString().trim().length()<=0){
				Toast.makeText(this, "请先填写出发地或者目的地", Toast.LENGTH_SHORT).show();
			}else{
				Intent i = new Intent(this,BusQueryActivity.class);
				Bundle bundle = new Bundle();
				// With only edittext2 filled the list holds one entry, and the list alone does not
				// record which field it came from.
				ArrayList<String> list = new ArrayList<String>();
				if(edittext1.getText().toString().trim().length()>0){
					list.add(edittext1.getText().toString().trim());
				}
				if(edittext2.getText().toString().trim().length()>0){
					list.add(edittext2.getText().toString().trim());
				}
				// ArrayList is Serializable, so the whole list travels as one extra under "list".
				bundle.putSerializable("list", list);
				i.putExtras(bundle);
				startActivity(i);
			}
		} else if (v.getId() == R.id.button) {
			// Publishing needs a session; when getSession returns the empty string the user is
			// sent to login instead.
			if(!"".equals(Utils.getSession(this))){
				Intent i = new Intent(this,GoodsPublishActivity.class);
				startActivity(i);
			}else{
				Utils.toLoginActivity(this);
			}
		}else if (v.getId() == R.id.button1) {
			// Each address button passes its own label text under "address", so changing a label
			// in the layout changes the query.
			Intent i = new Intent(this,BusQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("address", button1.getText().toString());
			i.putExtras(bundle);
			startActivity(i);
		} else if (v.getId() == R.id.button2) {
			Intent i = new Intent(this,BusQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("address", button2.getText().toString());
			i.putExtras(bundle);
			startActivity(i);
		} else if (v.getId() == R.id.button3) {
			Intent i = new Intent(this,BusQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("address", button3.getText().toString());
			i.putExtras(bundle);
			startActivity(i);
		} else if (v.getId() == R.id.button4) {
			Intent i = new Intent(this,BusQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("address", button4.getText().toString());
			i.putExtras(bundle);
			startActivity(i);
		} else if (v.getId() == R.id.button5) {
			Intent i = new Intent(this,BusQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("address", button5.getText().toString());
			i.putExtras(bundle);
			startActivity(i);
		} else if (v.getId() == R.id.button6) {
			Intent i = new Intent(this,BusQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("address", button6.getText().toString());
			i.putExtras(bundle);
			startActivity(i);
		} else if (v.getId() == R.id.button7) {
			Intent i = new Intent(this,BusQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("address", button7.getText().toString());
			i.putExtras(bundle);
			startActivity(i);
		} else if (v.getId() == R.id.button8) {
			Intent i = new Intent(this,BusQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("address", button8.getText().toString());
			i.putExtras(bundle);
			startActivity(i);
		}else if (v.getId() == R.id.b1) {
			// Category buttons b1 to b7 pass a fixed category string under "business" instead of
			// an address.
			Intent i = new Intent(this,BusQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("business", "建材");
			i.putExtras(bundle);
			startActivity(i);
		}else if (v.getId() == R.id.b2) {
			Intent i = new Intent(this,BusQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("business", "粮油");
			i.putExtras(bundle);
			startActivity(i);
		}else if (v.getId() == R.id.b3) {
			Intent i = new Intent(this,BusQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("business", "果蔬");
			i.putExtras(bundle);
			startActivity(i);
		}else if (v.getId() == R.id.b4) {
			Intent i = new Intent(this,BusQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("business", "服装");
			i.putExtras(bundle);
			startActivity(i);
		}else if (v.getId() == R.id.b5) {
			Intent i = new Intent(this,BusQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("business", "设备");
			i.putExtras(bundle);
			startActivity(i);
		}else if (v.getId() == R.id.b6) {
			Intent i = new Intent(this,BusQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("business", "家具");
			i.putExtras(bundle);
			startActivity(i);
		}else if (v.getId() == R.id.b7) {
			Intent i = new Intent(this,BusQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("business", "图书");
			i.putExtras(bundle);
			startActivity(i);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling both task and timer stops further runOnUiThread posts after the views are
		// gone.
		if(timeTask!=null){
			timeTask.cancel();
			timeTask = null;
		}
		if(timer != null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false here does not stop flings, because the touch listeners hand every event
		// to the detector directly.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Start x greater than end x is a left swipe, which moves forward like a timer tick.
		if(e1.getX()>e2.getX()){   //向左滑动
			page++;
			// Example: on page 2 a left swipe makes page 3, wraps to 1, and jumps to child 0 with
			// the dots set for page 1.
			if(page>2){
				page = 1;
				
				iv11.setImageResource(R.drawable.dian1);
				iv12.setImageResource(R.drawable.dian);
				flipper.setDisplayedChild(0);
			}else{
				if(page == 1){
					iv11.setImageResource(R.drawable.dian1);
					iv12.setImageResource(R.drawable.dian);
				}else if(page == 2){
					iv11.setImageResource(R.drawable.dian);
					iv12.setImageResource(R.drawable.dian1);
				}
				flipper.showNext();
				
			}
			
			return true;
		}else if(e1.getX()<e2.getX()){  //向右滑动
			page--;
			// Example: on page 1 a right swipe makes page 0, wraps to 2, and jumps to child 1.
			if(page<1){
				page = 2;
				iv11.setImageResource(R.drawable.dian);
				iv12.setImageResource(R.drawable.dian1);
				// The push_right animations are set only for this backward move, then the
				// push_left pair is set back so later showNext calls slide the other way.
				flipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
				flipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
				flipper.setDisplayedChild(1);
				flipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
				flipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
				
			}else{
				if(page == 1){
					iv11.setImageResource(R.drawable.dian1);
					iv12.setImageResource(R.drawable.dian);
				}else if(page == 2){
					iv11.setImageResource(R.drawable.dian);
					iv12.setImageResource(R.drawable.dian1);
				}
				flipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
				flipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
				flipper.showPrevious();
				flipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
				flipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
			}
		
			return true;
		}
		// Reached when start and end x are equal, such as a purely vertical fling; the event is
		// not consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    // Resets the shared Utils.mExitTime to 0 whenever this tab leaves the foreground.
	    Utils.mExitTime = 0;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without calling super, so Activity's default back handling does not
		// run from this tab.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			return false;
			}
			return super.onKeyDown(keyCode, event);
	}
}
