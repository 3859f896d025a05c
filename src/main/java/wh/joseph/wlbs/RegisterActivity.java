/*
 * Registration screen: the user enters a phone number, an SMS verification code, a user name, a
 * password and an optional referee, requests a code, then submits. Both requests put an inner JSON
 * payload through Utils.getCommonSign, encrypt the result into the MSG parameter next to the
 * session, and post it through CommonHTTPCommunication. Replies come back on handler, tagged 0 for
 * the code request and 1 for registration. A second handler, mHandler, runs a 90-second countdown
 * on the code button. Text watchers filter the phone, user name and password fields as they are
 * typed, and field values are saved on exit and restored on the next open.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.CommonVO;

public class RegisterActivity extends Activity implements View.OnClickListener {
	
	private ImageView ivv;
	/**
	 * True while the password is shown as plain text; it starts false and each tap on ivv flips
	 * it.
	 */
	private boolean ivvTag;
	private Button left;
	private Button right;
	private Button codeButton;//验证码
	private Button button;
	private TextView tv;
	
	private LinearLayout layout;
	private ScrollView scroll;
	
	private EditText edittext1;
	private EditText edittext2; 
	private EditText edittext3; 
	private EditText edittext4;
	private EditText edittext5; 
	private EditText edittext6; 
	private CheckBox checkbox;
	
	/**
	 * Starting value, in seconds, of the code-button countdown; validateEnable resets it to 90 and
	 * copies it into mPositiveCount.
	 */
	private int count = 90;
	/**
	 * Seconds left on the countdown; mHandler lowers it by one each second and re-enables the
	 * button once it reaches 1.
	 */
	private int mPositiveCount;
	/**
	 * Cursor range read in afterTextChanged by both the edittext1 and edittext3 watchers, which
	 * share these two fields.
	 */
	private int selectionStart;
	private int selectionEnd;
	/**
	 * Text last stored by whichever watcher's onTextChanged ran most recently; all three watchers
	 * share this field, and each afterTextChanged reads the value its own onTextChanged just
	 * stored.
	 */
	private CharSequence temp;
	
	/**
	 * Form parameters reused by both requests; they are cleared before each fill, so each post
	 * carries only session and MSG.
	 */
	private List<NameValuePair> plist;	
	/**
	 * Receives HTTP replies; what 0 is the code request and what 1 is registration, as set through
	 * Params.setWhat.
	 */
	private Handler handler;
	private Handler mHandler;
	/**
	 * Holds the parsed reply; a fresh instance replaces it before each parse.
	 */
	private CommonVO cvo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// The handlers are created first, so both exist before any click listener can start a
		// request or the countdown.
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
	}
	
	private void initialComponents() {
		plist = new ArrayList<NameValuePair>();
		cvo = new CommonVO();
		ivvTag = false;
	}
	
	private void initialView() {
		ivv = (ImageView)findViewById(R.id.ivv);
		left = (Button)findViewById(R.id.left);
		right = (Button)findViewById(R.id.right);
		codeButton = (Button)findViewById(R.id.codeButton);
		button = (Button)findViewById(R.id.button);
		tv = (TextView)findViewById(R.id.tv);
		edittext1 = (EditText)findViewById(R.id.edittext1);
		edittext2 = (EditText)findViewById(R.id.edittext2);
		edittext3 = (EditText)findViewById(R.id.edittext3);
		edittext4 = (EditText)findViewById(R.id.edittext4);
		edittext5 = (EditText)findViewById(R.id.edittext5);
		edittext6 = (EditText)findViewById(R.id.edittext6);
		checkbox = (CheckBox) findViewById(R.id.checkbox);	
		
		layout = (LinearLayout)findViewById(R.id.layout);
		scroll = (ScrollView)findViewById(R.id.scroll);
		
		// Restores values saved by saveRecord; an empty stored string leaves the field as the
		// layout set it. et2 is not read back, so the code field always starts empty.
		if (!Utils.getString(RegisterActivity.this, "et1").equals("")) {
			edittext1.setText(Utils.getString(RegisterActivity.this, "et1"));
		}
		if (!Utils.getString(RegisterActivity.this, "et2").equals("")) {
			edittext2.setText(Utils.getString(RegisterActivity.this, "et2"));
		}
		if (!Utils.getString(RegisterActivity.this, "et3").equals("")) {
			edittext3.setText(Utils.getString(RegisterActivity.this, "et3"));
		}
		if (!Utils.getString(RegisterActivity.this, "et4").equals("")) {
			edittext4.setText(Utils.getString(RegisterActivity.this, "et4"));
		}
		if (!Utils.getString(RegisterActivity.this, "et6").equals("")) {
			edittext6.setText(Utils.getString(RegisterActivity.this, "et6"));
		}
		
	}
	
	private void initialListener() {
		ivv.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		button.setOnClickListener(this);
		tv.setOnClickListener(this);
		
		// Phone filter: any non-empty text whose first character is not 1 is wiped at once, so
		// typing 2 clears the field while 13 stays.
		edittext1.addTextChangedListener(new TextWatcher() {

		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		     temp = s;
		    }

		    public void beforeTextChanged(CharSequence s, int start, int count,
		      int after) {
		     // 这里确定要重写却不用写任何语句~_~
		    }

		    public void afterTextChanged(Editable s) {
		     /** 得到光标开始和结束位置 **/
		     //利用TextWatcher事件后，会先将内容存放到字符串temp中，并且每次改变字符串后都会有新的索引出现。
		    
		     selectionStart = edittext1.getSelectionStart();
		     selectionEnd = edittext1.getSelectionEnd();
		     
		     System.out.println(selectionStart+"======"+selectionEnd+"===="+s);
		     
		     // 手机号必须以1开头，否则清空
		     if (!temp.toString().startsWith("1")) {
		      // Setting empty text fires this watcher again; temp is then empty, so the length
		      // check ends the second pass.
		      if (temp.length() > 0) {
		       edittext1.setText("");
		      }
		     }
		    }
		});
		
		// User-name filter: if the text contains any listed punctuation or a space, only the one
		// character before the cursor is removed.
		edittext3.addTextChangedListener(new TextWatcher() {

		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        temp = s;
		       }

		       public void beforeTextChanged(CharSequence s, int start, int count,
		         int after) {
		        // 这里确定要重写却不用写任何语句~_~
		       }

		       public void afterTextChanged(Editable s) {
		        /** 得到光标开始和结束位置 **/
		    	//利用TextWatcher事件后，会先将内容存放到字符串temp中，并且每次改变字符串后都会有新的索引出现。
		    		   
		    		   selectionStart = edittext3.getSelectionStart();
		    		   selectionEnd = edittext3.getSelectionEnd();
		    		   
		    		   System.out.println(selectionStart+"======"+selectionEnd+"===="+s);
		    		   
		    		   // 用户名中出现特殊字符时删除刚输入的字符
		    		   if (temp.toString().contains("!")||temp.toString().contains("@")||temp.toString().contains("#")||temp.toString().contains("$")||
		    				   temp.toString().contains("%")||temp.toString().contains("^")||temp.toString().contains("&")||temp.toString().contains("*")||
		    				   temp.toString().contains("(")||temp.toString().contains(")")||temp.toString().contains("-")||temp.toString().contains("+")||
		    				   temp.toString().contains("_")||temp.toString().contains("=")||temp.toString().contains(";")||temp.toString().contains(":")||
		    				   temp.toString().contains("'")||temp.toString().contains("\"")||temp.toString().contains(",")||temp.toString().contains("<")||
		    				   temp.toString().contains(".")||temp.toString().contains(">")||temp.toString().contains("/")||temp.toString().contains("?")||
		    				   temp.toString().contains("[")||temp.toString().contains("{")||temp.toString().contains("]")||temp.toString().contains("}")||
		    				   temp.toString().contains("\\")||temp.toString().contains("|")||temp.toString().contains(" ")) {
		    		    //设置新光标所在的位置
		    			   if (selectionStart > 0) {
		    				// Deletes the single character before the cursor, so "ab!" with the
		    				// cursor at 3 becomes "ab".
		    				s.delete(selectionStart -1 , selectionEnd);
		    		    	int tempSelection = selectionStart;
		    		    	edittext3.setText(s);
		    		    	edittext3.setSelection(tempSelection);//设置光标
		    			   }else {
		    				// With the cursor at 0 there is no preceding character, so the whole
		    				// field is cleared.
		    				edittext3.setText("");
		    			}
		    		   }
		       }
		});
		
		// Password filter: strips every character outside a-z, A-Z and 0-9 and trims the result,
		// so "ab#1" becomes "ab1", then moves the cursor to the end.
		edittext4.addTextChangedListener(new TextWatcher() {

		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        temp = s;
		       }

		       public void beforeTextChanged(CharSequence s, int start, int count,
		         int after) {
		        // 这里确定要重写却不用写任何语句~_~
		       }

		       public void afterTextChanged(Editable s) {
		    	// 密码只允许字母和数字
	    		   String speStr = edittext4.getText().toString().trim();
	    		   String regEx="[^a-zA-Z0-9]";   
	    		   Pattern p = Pattern.compile(regEx);
	    		     
	    		   String tempStr = p.matcher(temp.toString()).replaceAll("").trim();
	    		   // The field is rewritten only when filtering changed something; the setText
	    		   // call fires this watcher again, and that second pass finds nothing to change.
	    		   if (!speStr.equals(tempStr)) {
	    			   edittext4.setText(tempStr);
	    			   edittext4.setSelection(tempStr.length());
	    		   }
		       }
		});
		
	}
	/**
	 * The same letters-and-digits filter as the password watcher, as a standalone helper: "a b-c9"
	 * returns "abc9".
	 */
	public static String stringFilter(String str)throws PatternSyntaxException {
		   // 只允许字母和数字     
		   String   regEx  =  "[^a-zA-Z0-9]";
		   // 清除掉所有特殊字符  
		   Pattern p = Pattern.compile(regEx);   
		   Matcher m = p.matcher(str);   
		   return m.replaceAll("").trim();
		} 
	
	/* 发送验证码 */
	private void requestValiCode() {	
		// data receives the signed envelope from Utils.getCommonSign, with data1's JSON text as
		// its body; a JSONException is only printed, and the request is still sent with whatever
		// data holds.
		JSONObject data = new JSONObject();
		try {
			
			JSONObject data1 = new JSONObject();
			data1.put("userPhone", edittext1.getText().toString());
			data1.put("smsType", 1);
			data1.put("userType", Utils.userType);

			Utils.getCommonSign(data, Utils.getSession(RegisterActivity.this), "JSON", System.currentTimeMillis(), data1.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only session and the encrypted envelope are posted, with the busy and exception-tip
		// flags set; the reply reaches parserValiCodeJSON through handler as what 0.
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(RegisterActivity.this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));
		Params param = new Params();
		param.setUrl(Utils.URLHead + "shipper/dec/sms/validcode");
		param.setRequestType("post");
		param.setList(plist);
		param.setWhat(0);
		param.setActivity(RegisterActivity.this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	/**
	 * Starts the lockout: disables the button, shows "90秒" and schedules the first tick one second
	 * later; mHandler then shows 89 down to 1 and re-enables the button on the 90th tick.
	 */
	private void validateEnable() {
		count = 90;
		codeButton.setText(count + "秒");
		codeButton.setEnabled(false);
		mPositiveCount = count;
		mHandler.sendEmptyMessageDelayed(1, 1000);
	}
	
	/* 解析发送验证码的json */
	private void parserValiCodeJSON(String json) {
		// Decrypts the reply into a fresh CommonVO; a toast with the server message appears only
		// when the result equals "0x0000", whatever msg says, and any other result shows nothing.
		cvo = new CommonVO();
		String str = Utils.getDecrypt(json);
		ParserJSON.parserValicodeJson(str, cvo);
		if (cvo != null && cvo.getResult() != null && cvo.getResult().equals("0x0000")) {					
			if (cvo.getMsg() != null && cvo.getMsg().equals("success")) {	
				Toast.makeText(RegisterActivity.this, cvo.getMessage(), Toast.LENGTH_SHORT).show();									
			}else {			
				Toast.makeText(RegisterActivity.this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
			}

			
		}
	}
	
	/* 提交数据 */
	private void commitDatas() {
		
		// Nothing is sent unless checkIsFull passes; the referee is trimmed and may be empty,
		// while phone, code, name and password are sent as typed.
		if(checkIsFull()){
			JSONObject data = new JSONObject();
			try {
				
				JSONObject data1 = new JSONObject();
				data1.put("userPhone", edittext1.getText().toString());
				data1.put("vCode", edittext2.getText().toString());							
				data1.put("userName", edittext3.getText().toString());
				data1.put("userPwd", edittext4.getText().toString());
				data1.put("referee", edittext6.getText().toString().trim());
				data1.put("userType", Utils.userType);
	
				Utils.getCommonSign(data, Utils.getSession(RegisterActivity.this), "JSON", System.currentTimeMillis(), data1.toString());
	
			} catch (JSONException e) {
				e.printStackTrace();
			}
			plist.clear();
			plist.add(new BasicNameValuePair("session", Utils.getSession(RegisterActivity.this)));
			plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));
			Params param = new Params();
			param.setUrl(Utils.URLHead + "shipper/dec/register");
			param.setRequestType("post");
			param.setList(plist);
			// Routes the reply to parserJson.
			param.setWhat(1);
			param.setActivity(RegisterActivity.this);
			param.setHandler(handler);
			param.setShowBusy(true);
			param.setShowExceptionTip(true);
			new CommonHTTPCommunication(param).startCommonHttpConnect();
		}		
	}
	
	/* 判断是否输入了全部信息和是否同意了物流巴士服务协议以及手机号码是否正确 */
	private boolean checkIsFull() {
		// Returns true only when the four required fields are non-blank, the agreement box is
		// ticked, the trimmed phone has exactly 11 characters, the user name has at least 6 bytes,
		// and Utils.checkHanZi or Utils.checkZiMu accepts the name. Each failure shows one toast
		// and focuses the field at fault.
		boolean isTrue = false;
		if(edittext1.getText().toString().trim().length() > 0 
				&& edittext2.getText().toString().trim().length() > 0 
				&& edittext3.getText().toString().trim().length() > 0 
				&& edittext4.getText().toString().trim().length() > 0 
				&& checkbox.isChecked()){
			
			if (edittext1.getText().toString().trim().length() != 11) {
				Toast.makeText(RegisterActivity.this, "手机号码填写不正确", Toast.LENGTH_SHORT).show();
				edittext1.requestFocus();
			} else if (edittext3.getText().toString().trim().getBytes().length < 6) {
				Toast.makeText(RegisterActivity.this, "用户名填写不正确", Toast.LENGTH_SHORT).show();
				edittext3.requestFocus();												
			} else if (Utils.checkHanZi(edittext3.getText().toString().trim()) || Utils.checkZiMu(edittext3.getText().toString().trim())) {
				
				isTrue = true;
			} else {
				Toast.makeText(RegisterActivity.this, "用户名填写不正确，不能是纯数字", Toast.LENGTH_SHORT).show();
				edittext3.requestFocus();												
			}
			
		}else{
			// The agreement box is checked before the fields, so an unticked box is reported even
			// when fields are also blank; the referee field is never required.
			if(!checkbox.isChecked()){
				Toast.makeText(RegisterActivity.this, "请先同意物流巴士服务协议", Toast.LENGTH_SHORT).show();
			}else if(edittext1.getText().toString().trim().length() == 0){
				Toast.makeText(RegisterActivity.this, "请先输入手机号", Toast.LENGTH_SHORT).show();
				edittext1.requestFocus();
			}else if(edittext2.getText().toString().trim().length() == 0){
				Toast.makeText(RegisterActivity.this, "请先输入验证码", Toast.LENGTH_SHORT).show();
				edittext2.requestFocus();
			}else if(edittext3.getText().toString().trim().length() == 0){
				Toast.makeText(RegisterActivity.this, "请先输入用户名", Toast.LENGTH_SHORT).show();
				edittext3.requestFocus();
			}else if(edittext4.getText().toString().trim().length() == 0){
				Toast.makeText(RegisterActivity.this, "请先输入登录密码", Toast.LENGTH_SHORT).show();
				edittext4.requestFocus();
			}
		}
		return isTrue;
	}
	
	/* 初始化handler */
	private void initialHandler() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Empty messages are ignored; the string form of msg.obj is the encrypted reply
				// body.
				if(msg == null || msg.obj == null)
					return;
				int what = msg.what;
				String json = msg.obj.toString();
				switch (what) {
				case 0: //发送验证码
			        parserValiCodeJSON(json);
					break;
				case 1: //注册
					parserJson(json);
					break;
				default:
					break;
				}
			}
		};
		
		// Countdown ticker: each what-1 message lowers mPositiveCount, updates the label and
		// schedules the next tick. When the count reaches 1, the button is re-enabled, turned blue
		// and relabelled.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message m) {
				switch (m.what) {
				case 1:
					if (mPositiveCount >= 2) {
						mPositiveCount -= 1;
						if (codeButton != null) {
							codeButton.setText(mPositiveCount + "秒");
						}
						mHandler.sendEmptyMessageDelayed(1, 1000);
					} else {
						// The isEnabled check keeps the reset from repeating if a stray tick
						// arrives.
						if (codeButton != null && !codeButton.isEnabled()) {
							codeButton.setEnabled(true);
							codeButton.setTextColor(getResources().getColor(R.color.blue));
							codeButton.setText("点击获取");
						}
					}
					break;
				}
			}
		};
	}
	
	
	
	/* 解析注册的json */
	private void parserJson(String json) {
		// When the result equals "0x0000" and msg is "success", it broadcasts Utils.registerTag
		// with the trimmed user name as "name", toasts the server message and closes without
		// saveRecord. Other messages under that result are toasted, and any other result is
		// reported as a network failure.
		cvo = new CommonVO();
		String str = Utils.getDecrypt(json);
		ParserJSON.parserRegisterJson(str, cvo);
		if (cvo != null && cvo.getResult() != null && cvo.getResult().equals("0x0000")) {					
			if (cvo.getMsg() != null && cvo.getMsg().equals("success")) {
				
				Intent i = new Intent(Utils.registerTag);
				i.putExtra("name", edittext3.getText().toString().trim());
				sendBroadcast(i);
				
				Toast.makeText(RegisterActivity.this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
				finish();								
			}else {			
				Toast.makeText(RegisterActivity.this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(RegisterActivity.this, "由于网络原因，注册失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Back saves the form and finishes, the same as the left and right buttons; other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			saveRecord();
			finish();
			retValue = true;
			break;
		default:
			retValue = super.onKeyDown(keyCode, event);
			break;
		}
		return retValue;
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so mHandler does not update the button after the activity
		// is destroyed.
		mHandler.removeMessages(1);
		super.onDestroy();
	}
	
	/**
	 * Stores trimmed values under the keys initialView reads; the password key is always
	 * overwritten with an empty string, so a password is never restored.
	 */
	private void saveRecord() {
		Utils.setString(RegisterActivity.this, "et1", edittext1.getText().toString().trim());
		Utils.setString(RegisterActivity.this, "et2", edittext2.getText().toString().trim());
		Utils.setString(RegisterActivity.this, "et3", edittext3.getText().toString().trim());
		Utils.setString(RegisterActivity.this, "et4", "");// 不保存密码
		Utils.setString(RegisterActivity.this, "et6", edittext6.getText().toString().trim());
	}
	

	/**
	 * Scrolls root so scrollToView sits just above the soft keyboard, taking more than 100 px
	 * hidden below the visible frame as a sign the keyboard is up.
	 */
	private void controlKeyboardLayout(final View root, final View scrollToView) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				// 获取root在窗体的可视区域
				root.getWindowVisibleDisplayFrame(rect);
				// 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
				int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;

				// 若不可视区域高度大于100，则键盘显示
				if (rootInvisibleHeight > 100) {
					int[] location = new int[2];
					// 获取scrollToView在窗体的坐标
					scrollToView.getLocationInWindow(location);
					// 计算root滚动高度，使scrollToView在可见区域的可见高度最小
					int srollHeight = location[1]
							+ scrollToView.getHeight() - rect.bottom;
					root.scrollTo(0, srollHeight);
				} else {
					// 键盘隐藏
					root.scrollTo(0, 0);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			saveRecord();
			finish();
		}else if(v.getId() == R.id.right){
			saveRecord();
			finish();
		}else if(v.getId() == R.id.codeButton){
			// The code request and countdown start only for a trimmed phone of 11 characters; the
			// countdown starts before the request is sent, whatever its outcome.
			if(edittext1.getText().toString().trim().length() == 11){
				validateEnable();
				requestValiCode();
			}else{
				Toast.makeText(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}
			
		}else if(v.getId() == R.id.tv){
			// Opens XieyiActivity with a title and Utils.serviceAgreement as the "url" extra.
			Intent i = new Intent(RegisterActivity.this, XieyiActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "物流巴士服务协议");
			bundle.putString("url", Utils.serviceAgreement);
			i.putExtras(bundle);
			startActivity(i);
		}else if(v.getId() == R.id.button){
			commitDatas();
		}else if(v.getId() == R.id.ivv){
			
			
			// After each input-type change the cursor is moved to the end of the trimmed text,
			// since changing the input type can move it.
			if (ivvTag) {
				ivvTag = false;
				ivv.setImageResource(R.drawable.ll_card_id_ed_normal);
		        edittext4.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		        edittext4.setSelection(edittext4.getText().toString().trim().length());
			}else {
				ivvTag = true;
				ivv.setImageResource(R.drawable.ll_card_id_ed_pressed);
		        edittext4.setInputType(InputType.TYPE_CLASS_TEXT);
		        edittext4.setSelection(edittext4.getText().toString().trim().length());
			}
		}
		
	}

}
