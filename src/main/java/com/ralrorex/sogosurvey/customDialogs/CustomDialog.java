/*
 * A dialog whose one layout holds several panels (list, progress, validation, splash, logout,
 * response-limit, title/message). The Type given at construction decides which panel createDialog
 * reveals and which views the text setters write to. The constructor sets the content view, so
 * findViewById works right after it, but createDialog must run before showing to hide the shared
 * panels and reveal the chosen one. For LIST, an inner adapter draws the items array, and each
 * item click is forwarded to an optional listener before the dialog closes. The button wired by
 * setbuttonok routes through onClick to an optional click listener in the same way.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.utils.Utils;

public class CustomDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	Context mContext;
	
	public  enum Type{
		PROGRESS,MESSAGE,LIST,TitleMesg,RECORD,SHARE,PROMOTE, VALIDATION_POP, SPLASH_POP,LOGOUT_POP, RESPONSE_LIMIT_REACHED
	}

	/**
	 * Fixed at construction. Every setter below checks it and does nothing for types it has no
	 * view for.
	 */
	Type type;

	/********** Basic Msg Fields *************/
	String message="";
	String msg="";
	/********** End *************/

	
	/********** List Fields *************************/
	AdapterView.OnItemClickListener mOnItemClickListener=null;
	String mTitle="";
/********** End *************************/
	
	/********** Input Text field *******************/
	String inputText="";
	int flag=0;
	
	/**
	 * Starts empty, so the list adapter reports zero rows until setItems is called.
	 */
	String[]items = new String[]{};
	CustomeAdapter mAdapter=null;
	
	/**
	 * Centred window with a transparent background. Outside taps don't close it unless
	 * createDialog later enables that for the chosen type.
	 */
	public CustomDialog(Context context, Type type,int layout) {
		super(context);
		mContext=context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
		this.type = type;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Pins the window to the top, turns off dimming behind it and sizes it to the full display
	 * width and height. mTitle is accepted but not stored.
	 */
	public CustomDialog(Context context,String mTitle, Type type,int layout) {
		super(context);
		mContext=context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
		this.type = type;

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setGravity(Gravity.TOP);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		getWindow().setLayout(width, height);
	}
	
	/**
	 * Can be called before or after createDialog, since the adapter reads items on each getCount
	 * and getView. Notifying is only needed once the adapter exists.
	 */
	public void setItems(String[]items){
		this.items=items;
		if(mAdapter!=null)
		mAdapter.notifyDataSetChanged();
	}
	

	/**
	 * Position is what identifies the row, because the adapter's getItem returns null and
	 * getItemId always returns 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View arg1, int position,
			long arg3) {
		
		if(mOnItemClickListener!=null)
		mOnItemClickListener.onItemClick(adapter, arg1, position, arg3);
		
		// Closes on any item click, whether or not a listener is set.
		dismiss();
	}
	
	View.OnLongClickListener monLongClickListener;
	View.OnTouchListener monOnTouchListener;
	View.OnClickListener mClickListener;

	/**
	 * Only the custom_text_list_cancel id is handled. A button wired by setbuttonok with any other
	 * id sends its clicks here, and they fall to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.custom_text_list_cancel:
				if (null!=mClickListener) {
					mClickListener.onClick(v);
				}
				dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * btnId must exist in the layout, or findViewById returns null and setText throws. The
	 * button's click goes to this dialog, which calls the stored listener in onClick. A null
	 * listener leaves any earlier one in place. isVisible only decides whether the
	 * colorPrimaryDark background is applied.
	 */
	public void setbuttonok(String buttonName,View.OnClickListener mClickListener,int btnId,boolean isVisible){
		TextView cancel=(TextView) findViewById(btnId);
		cancel.setText(buttonName);
		if(isVisible) {
			cancel.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
		}
		if(mClickListener!=null){
		this.mClickListener = mClickListener;
			
		}
		cancel.setOnClickListener(this);
		cancel.setText(buttonName);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener2) {
		mOnItemClickListener=mOnItemClickListener2;
	}
	 
	/**
	 * Hides six shared panels so only the case below shows. rl_response_limit_reach and
	 * Logout_custDialog aren't hidden here, so they start as the layout sets them. MESSAGE,
	 * RECORD, SHARE and PROMOTE match no case and leave all six hidden.
	 */
	public void createDialog() {
		findViewById(R.id.custom_dialog_linearlayout_list).setVisibility(View.GONE);
		findViewById(R.id.alertValidationMSG_layout).setVisibility(View.GONE);
		findViewById(R.id.cancelValidation_Pop).setVisibility(View.GONE);
		findViewById(R.id.splashPopUP).setVisibility(View.GONE);
		findViewById(R.id.custom_linear_progress).setVisibility(View.GONE);
		findViewById(R.id.custom_relative_popup).setVisibility(View.GONE);
		switch (type) {
			case LIST:
				setCanceledOnTouchOutside(false);
				findViewById(R.id.custom_dialog_linearlayout_list).setVisibility(View.VISIBLE);
				mAdapter=new CustomeAdapter();
				((ListView) findViewById(R.id.custom_dialog_listview_list)).setAdapter(mAdapter);
				((ListView) findViewById(R.id.custom_dialog_listview_list)).setOnItemClickListener(this);
				break;
			case RESPONSE_LIMIT_REACHED:
				findViewById(R.id.rl_response_limit_reach).setVisibility(View.VISIBLE);
				setCanceledOnTouchOutside(false);
				break;
			case VALIDATION_POP:
				findViewById(R.id.cancelValidation_Pop).setVisibility(View.VISIBLE);
				findViewById(R.id.alertValidationMSG_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.custom_alert_reset_text).setVisibility(View.GONE);
				findViewById(R.id.opacity_alert_reset_text).setVisibility(View.GONE);
				// Validation and logout are the only types that close on an outside tap.
				setCanceledOnTouchOutside(true);
				break;
			case LOGOUT_POP:
				findViewById(R.id.Logout_custDialog).setVisibility(View.VISIBLE);
				setCanceledOnTouchOutside(true);
				break;
			case SPLASH_POP:
				findViewById(R.id.splashPopUP).setVisibility(View.VISIBLE);
				setCanceledOnTouchOutside(false);
				break;
			case PROGRESS:
				findViewById(R.id.custom_linear_progress).setVisibility(View.VISIBLE);
				// Progress and TitleMesg also ignore the back button.
				setCancelable(false);
				setCanceledOnTouchOutside(false);
				break;
			case TitleMesg:
				findViewById(R.id.custom_relative_popup).setVisibility(View.VISIBLE);
				setCancelable(false);
				setCanceledOnTouchOutside(false);
				break;
		}
	}

	/**
	 * Only RESPONSE_LIMIT_REACHED, SPLASH_POP and TitleMesg have a sub-text view. The call does
	 * nothing for any other type.
	 */
	public void setSubtext(String subtext) {

		if (Type.RESPONSE_LIMIT_REACHED == type) {
			TextView subText = (TextView) findViewById(R.id.tv_response_limit_reach_sub_text);
			subText.setText(subtext);
		}

		if (Type.SPLASH_POP == type) {
			TextView subText = (TextView) findViewById(R.id.sub_text);
			subText.setText(subtext);
		}
		if (Type.TitleMesg == type) {
			TextView subText = (TextView) findViewById(R.id.custom_textViewPlus_sub_text);
			subText.setText(subtext);
		}

	}

	/**
	 * Also forces the title view visible for the three handled types.
	 */
	public void setTitleText(String titleText, int color) {
		if (Type.RESPONSE_LIMIT_REACHED == type) {
			TextView titletext = (TextView) findViewById(R.id.tv_response_limit_reach_header);
			titletext.setText(titleText);
			titletext.setVisibility(View.VISIBLE);
			titletext.setTextColor(color);
		}
		if (Type.SPLASH_POP == type) {
			TextView titletext = (TextView) findViewById(R.id.Title_dialog_text);
			titletext.setText(titleText);
			titletext.setVisibility(View.VISIBLE);
			titletext.setTextColor(color);
		}
		if (Type.TitleMesg == type) {
			TextView titletext = (TextView) findViewById(R.id.custom_textViewPlus_title);
			titletext.setText(titleText);
			titletext.setVisibility(View.VISIBLE);
			titletext.setTextColor(color);
		}
	}

	public void setTitleTextWithoutColor(String titleText) {
		if (Type.RESPONSE_LIMIT_REACHED == type) {
			TextView titletext = (TextView) findViewById(R.id.tv_response_limit_reach_sub_text);
			titletext.setText(titleText);
			titletext.setVisibility(View.VISIBLE);
		}

		if (Type.SPLASH_POP == type) {
			TextView titletext = (TextView) findViewById(R.id.Title_dialog_text);
			titletext.setText(titleText);
			titletext.setVisibility(View.VISIBLE);
		}
		if (Type.TitleMesg == type) {
			TextView titletext = (TextView) findViewById(R.id.custom_textViewPlus_title);
			titletext.setText(titleText);
			titletext.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only RESPONSE_LIMIT_REACHED and SPLASH_POP have an OK label. Other types ignore the call.
	 */
	public void setOKText(String okText, int color) {
		if (Type.RESPONSE_LIMIT_REACHED == type) {
			TextView titletext = (TextView) findViewById(R.id.tv_response_limit_reach_ok_text);
			titletext.setText(okText);
			titletext.setVisibility(View.VISIBLE);
			titletext.setTextColor(color);
		}

		if (Type.SPLASH_POP == type) {
			TextView ok_text = (TextView) findViewById(R.id.ok_text);
			ok_text.setText(okText);
			ok_text.setVisibility(View.VISIBLE);
			ok_text.setTextColor(color);
		}
	}

	/**
	 * This and the two setters without color apply to SPLASH_POP only.
	 */
	public void setCancelText(String cancelText, int color) {
		if (Type.SPLASH_POP == type) {
			TextView cancel_text = (TextView) findViewById(R.id.cancelText);
			cancel_text.setText(cancelText);
			cancel_text.setVisibility(View.VISIBLE);
			cancel_text.setTextColor(color);
		}
	}


	public void setOKTextWithoutColor(String okText) {

		if (Type.SPLASH_POP == type) {
			TextView ok_text = (TextView) findViewById(R.id.ok_text);
			ok_text.setText(okText);
			ok_text.setVisibility(View.VISIBLE);
		}
	}

	public void setCancelTextWithoutColor(String cancelText) {

		if (Type.SPLASH_POP == type) {
			TextView cancel_text = (TextView) findViewById(R.id.cancelText);
			cancel_text.setText(cancelText);
			cancel_text.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null typeface keeps the current family and applies only the given style.
	 */
	public void setTextTypeFaceBold() {
		if (Type.SPLASH_POP == type) {
			TextView ok_text = (TextView) findViewById(R.id.ok_text);
			TextView cancel_text = (TextView) findViewById(R.id.cancelText);
			cancel_text.setTypeface(null, Typeface.BOLD);
			ok_text.setTypeface(null, Typeface.NORMAL);
		}
	}

	
	/**
	 * Builds a new centred black TextView for every row and ignores the recycled view.
	 */
	class CustomeAdapter extends BaseAdapter{
		int padding =0;
		int textSize=0;
		CustomeAdapter(){
			padding=dipToPix(mContext.getResources(), 10);
			// The size is converted from dip to pixels and then passed to setTextSize, which reads
			// it as sp. On a display with density scale 3, 5 dip becomes 15 pixels and the text is
			// set to 15 sp.
			if(Utils.density(mContext)==3 || Utils.density(mContext)>3){
				textSize=dipToPix(mContext.getResources(), 5);
			}else{
				textSize=dipToPix(mContext.getResources(), 10);
			}
		}

	    int dipToPix(Resources res,float dimen){
	    	// The cast truncates, so fractional pixels are dropped.
	    	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimen, res.getDisplayMetrics());
	    }
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			
			TextView view=new TextView(mContext);
			view.setText(items[position]);
			// Side padding is half the vertical padding. At scale 2, 10 dip gives 20 pixels top
			// and bottom and 10 left and right.
			view.setPadding(padding/2, padding, padding/2, padding);
			view.setTextSize(textSize);
			view.setGravity(Gravity.CENTER);
			view.setTextColor(Color.BLACK);
			return view;
		}
		
	}


}
