/*
 * Full-screen translucent dialog with a text field that reports input to Unity. Every edit sends
 * the current text to CommonManager's IChatKeyboardChangedCallback, and Send passes it to
 * UIOther's OnEditInfoBack when its length is within mMinLen..mLimitLen. onCreate inflates the
 * layout, then onAttch focuses the field and opens the keyboard 200 ms later. A touch on the
 * dialog closes the keyboard and hides the dialog 100 ms later. Callers report keyboard changes
 * through onKeyBoradShow and onKeyBoradHide, which move the input layout via its bottom margin.
 * InitParam reuses a created dialog with new limits and text.
 */
package com.torsavio.avgchapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavio.escape.R;
import com.unity3d.player.UnityPlayer;

public class GEditBoxDlg extends Dialog {

	private Activity mAc = null;
	private int mLimitLen = 500;
	/**
	 * Only the first constructor and InitParam set this, so the other constructors keep a minimum
	 * of 1.
	 */
	private int mMinLen = 1;

	private String mPMessage= "";
	private String mHint = "";
	private String mTag = "";

	private EditText  	mInputEditText;
	private Button  	mSendBtn;
	private TextView    mTxtNum;

	private LinearLayout 	mInputlayout;
	
	/**
	 * True between a touch-triggered close and the delayed hide; while true, touches schedule
	 * nothing and onKeyBoradHide skips MarsUtil.invisibleInputArea.
	 */
	private boolean mToHide = false;

	/**
	 * Last measured height, returned unchanged if measuring throws.
	 */
	private int mInputAreaHeight = 0;

	/**
	 * When true, onKeyBoradShow pushes the input layout far below the screen instead of raising
	 * it.
	 */
	public boolean  noInputBox = false;
	
    /**
     * The context must be an Activity, or the cast below throws ClassCastException.
     */
    public GEditBoxDlg(Context context,String sid,String msg,int min,int max,String hint,String tag,int size,int type,int x,int y)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mAc = (Activity)context;
		mLimitLen = max;
		mMinLen = min;
		this.mTag = tag;
		this.mHint = hint;
		mPMessage = msg;
    }
    
	public GEditBoxDlg(Context context, String sid,String msg,int limitslen,String hint,String tag,int size,int type,int x,int y)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mAc = (Activity)context;
		mLimitLen = limitslen;
		this.mTag = tag;
		this.mHint = hint;
		mPMessage = msg;
	}

	
	public GEditBoxDlg(Context context, String sid,String msg,int limitslen,int size,int type,int x,int y)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mAc = (Activity)context;
		mLimitLen = limitslen;

		mPMessage = msg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){  
	  
		super.onCreate(savedInstanceState);  
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.input_dlg);  
		
		mInputlayout = findViewById(R.id.reply_layout);
	  	mInputEditText = findViewById(R.id.edit_text);
	  	mSendBtn = findViewById(R.id.btn_send);
	  	mTxtNum = findViewById(R.id.tv_txt_num);		
	  	
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) mAc.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);

		// The initial Send state checks only for non-empty text, not the limits: with min 3 and
		// preset "ab" it starts enabled until the first edit.
		if(mPMessage.length() > 0)
		{
			mSendBtn.setEnabled(true);
			mSendBtn.setBackgroundResource(R.drawable.sendbtnbg);    			
		}
		else
		{
			mSendBtn.setEnabled(false);
			mSendBtn.setBackgroundResource(R.drawable.sendbtnbg_grey);    	
		}
		
	  	mTxtNum.setText(mPMessage.length() + "/" + mLimitLen);
	  	// setMaxEms limits width in ems, not character count; length is enforced only by the Send
	  	// checks.
	  	mInputEditText.setMaxEms(mLimitLen);
	  	mInputEditText.setText(mPMessage);  
	  	mInputEditText.setHint(mHint);
	  	mInputEditText.setHintTextColor(mAc.getResources().getColor(R.color.lightgray));	 
		 
		mInputEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText handle the touch normally.
				return false;
			}
		});
	  	 
	  	mInputEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try
				{
					String str = mInputEditText.getText().toString();
					
					// With min 1 and max 500, empty text disables Send, 1 to 500 characters enable
					// it, and 501 disables it.
					if(str.length() <= mLimitLen && str.length() >= mMinLen)
					{
						mSendBtn.setEnabled(true);
						mSendBtn.setBackgroundResource(R.drawable.sendbtnbg);    			
					}
					else
					{
						mSendBtn.setEnabled(false);
						mSendBtn.setBackgroundResource(R.drawable.sendbtnbg_grey);    	
					}
					
					mTxtNum.setText(str.length() + "/" + mLimitLen);
					// Fires on every change, including programmatic setText, and sends the full
					// text.
					UnityPlayer.UnitySendMessage("CommonManager",  "IChatKeyboardChangedCallback", str);
				}
				catch(Exception e){}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	  	 
	  	mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = mInputEditText.getText().toString();
				if(str.length() >= mMinLen && str.length() <= mLimitLen)
				{
					UnityPlayer.UnitySendMessage("UIOther",  "OnEditInfoBack", mInputEditText.getText().toString());
				}
			}
		});

	  	onAttch();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Receives touches no child view consumed. The first one closes the keyboard and schedules
		// hide(); further touches within the 100 ms pass straight through.
		if(mToHide)
		{
			return super.onTouchEvent(event);
		}
		else
		{
			closeKeyboard();
			mToHide = true;
			// A Handler created this way posts to the calling thread's looper, here the UI thread.
			Handler handler = new Handler();   
			handler.postDelayed(new Runnable() {
			    public void run() {   
			    	try
			    	{
			    			hide();
			    			mToHide = false;
			    	}
					catch(Exception e){}

			    }   
			}, 100);
		}
		return super.onTouchEvent(event);
	}
	
	private int convertDipsToPixels(float dips)
	{
		// Rounds to the nearest pixel: 10 dips at density 2.0 gives 20.
		return Math.round(dips * getContext().getResources().getDisplayMetrics().density);
	}
	
	public void onAttch()
	{
		Handler handler = new Handler();   
		// The 200 ms delay lets the window attach before focusing and calling showSoftInput.
		handler.postDelayed(new Runnable() {
		    public void run() {
		    	try
		    	{ 
		    			mInputEditText.requestFocus();     
						mInputEditText. setSelection(mInputEditText.length());  
						openKeyboard();
		    	}
				catch(Exception e){}
		    }   
		}, 200); 
	}
	
	// 打开软键盘  
    public  void openKeyboard() {  
        try
        {
	        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);  
	        inputMethodManager.showSoftInput(mInputEditText, 0);  
        }
		catch(Exception e){}
	  }
	  
    // 关闭软键盘  
    public void closeKeyboard() {  
	  try
      { 
		  InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);  
	      inputMethodManager.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
      }
	  catch(Exception e){}
   }  
     
    public int getLayoutHeight()
    {
    	try
    	{
    			// Returns 0 before the first measure; if called before onCreate, the null layout
    			// throws, the error is swallowed and the cached value is returned.
    			mInputAreaHeight = mInputlayout.getMeasuredHeight();
    	}
 		catch(Exception e){}
    	return  mInputAreaHeight;
    }
    public String getInputContent()
    {
        String ret = "";
        try
        {
            ret = mInputEditText.getText().toString();
        }
        catch(Exception e){}
        return ret;
    }

    public void onKeyBoradHide(int height)
	{
		if(mInputlayout != null)
		{
			// The existing params are copied so width and height are kept; -5000 is in pixels
			// here, pushing the layout off screen.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mInputlayout.getLayoutParams());  
			params.setMargins(0, 0, 0, -5000);  
			mInputlayout.setLayoutParams(params); 
		}

		if(!mToHide)
		{
			// Skipped when the hide came from a touch, since hide() already follows.
			MarsUtil.invisibleInputArea();
		}
	} 	
	
	public void onKeyBoradShow(int height)
	{
		int bottomMargin = 0;

		if(mInputlayout != null)   
		{  
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mInputlayout.getLayoutParams());
			if(noInputBox)
				bottomMargin = dip2px(this.mAc,-5000);
			else
				bottomMargin = dip2px(this.mAc,300);

			// Raises the layout 300dp (600 px at density 2.0); with noInputBox, -5000dp moves it
			// off screen.
			params.setMargins(0, 0, 0, bottomMargin);
			mInputlayout.setLayoutParams(params); 
		}  
	}
	
	private  static int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    }
    
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // The + 0.5 then truncation rounds positives up at .5 but not negatives: -5000 at density
        // 2.0 gives -9999.5, truncated to -9999.
        return (int) (dpValue * scale + 0.5f);  
    } 


	public void InitParam(String msg,int min,int max,String hint,String tag,int size,int type,int x,int y)
    {
		try
		{
			mLimitLen = max;
			mMinLen = min;
	
			mTag = tag;
			mHint = hint;
			mPMessage = msg;
	
			mInputEditText.setMaxEms(mLimitLen);
			// setText triggers onTextChanged, which checks the new limits and notifies Unity; the
			// block below then resets Send to the non-empty rule. Before onCreate the views are
			// null, so this throws after the fields are updated, and onCreate later uses the new
			// values.
			mInputEditText.setText(mPMessage);
			mInputEditText.setHint(mHint);
	
			if(mPMessage.length() > 0)
			{
				mSendBtn.setEnabled(true);
				mSendBtn.setBackgroundResource(R.drawable.sendbtnbg);
			}
			else
			{
				mSendBtn.setEnabled(false);
				mSendBtn.setBackgroundResource(R.drawable.sendbtnbg_grey);
			}
		
			mTxtNum.setText(mPMessage.length() + "/" + mLimitLen);
		}
		catch(Exception e){}
    }
}
