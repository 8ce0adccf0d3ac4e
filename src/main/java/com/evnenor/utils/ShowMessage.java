/*
 * Shows user feedback in two forms: a custom toast with an ok or error icon beside a text, and
 * AlertDialogs with one or two buttons. Both showMessage overloads share one static Toast: the
 * first call inflates toast_layout into it, and later calls only restyle the icon and text of that
 * view before showing it again. The dialog overloads that take string resource ids resolve them
 * and pass them on to the String versions. Those versions leave out an empty title or message and
 * use a dismiss-only listener when none is given.
 */
package com.evnenor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.easylibrary.R;

public class ShowMessage {
	/**
	 * One Toast is shared by every call, so a new message replaces the one on screen instead of
	 * queuing behind it. It is built with the application context of the first Context passed in.
	 */
	private static Toast mToast = null;

	/**
	 * The text goes into tv_message, and isSuccess picks the ok or error icon. For example,
	 * showMessage(ctx,"Saved",true) followed by showMessage(ctx,"Failed",false) makes the second
	 * call find mToast already set, fetch its view, switch it to the error icon and the text
	 * "Failed", and show it again.
	 */
	public static void showMessage(Context context,String message,boolean isSuccess){
		if(mToast == null){
			// Only the first call inflates the layout. Later calls take the else branch and just
			// restyle the same view. It is built on the application context, so the shared toast
			// keeps no screen alive.
			context = context.getApplicationContext();
			mToast = new Toast(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentview = inflater.inflate(R.layout.toast_layout, null);
            // Styling and setView happen only when a view was inflated, and the else branch also
            // checks for a view before touching it.
            if(contentview != null){
                ImageView iconView = (ImageView) contentview.findViewById(R.id.iv_icon);
                TextView messageView = (TextView) contentview.findViewById(R.id.tv_message);
                
                if(isSuccess){
                	iconView.setImageResource(R.drawable.toast_ok_icon);
                }else{
                	iconView.setImageResource(R.drawable.toast_error_icon);
                }
                messageView.setText(message);
                
                mToast.setView(contentview);
            }
		}else{
			// This is the view set on the first call, so findViewById returns the same icon and
			// text views every time.
			View contentview = mToast.getView();
			if(contentview != null){
                ImageView iconView = (ImageView) contentview.findViewById(R.id.iv_icon);
                TextView messageView = (TextView) contentview.findViewById(R.id.tv_message);
                if(isSuccess){
                	iconView.setImageResource(R.drawable.toast_ok_icon);
                }else{
                	iconView.setImageResource(R.drawable.toast_error_icon);
                }
                messageView.setText(message);
            }
		}
		mToast.show();
	}

	/**
	 * Same flow as the String overload, except setText(int) resolves the resource id, on the first
	 * call through the application context's resources.
	 */
	public static void showMessage(Context context,int stringId,boolean isSuccess){
		if(mToast == null){
			context = context.getApplicationContext();
			mToast = new Toast(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentview = inflater.inflate(R.layout.toast_layout, null);
            if(contentview != null){
                ImageView iconView = (ImageView) contentview.findViewById(R.id.iv_icon);
                TextView messageView = (TextView) contentview.findViewById(R.id.tv_message);
                
                if(isSuccess){
                	iconView.setImageResource(R.drawable.toast_ok_icon);
                }else{
                	iconView.setImageResource(R.drawable.toast_error_icon);
                }
                messageView.setText(stringId);
                
                mToast.setView(contentview);
            }
		}else{
			View contentview = mToast.getView();
			if(contentview != null){
                ImageView iconView = (ImageView) contentview.findViewById(R.id.iv_icon);
                TextView messageView = (TextView) contentview.findViewById(R.id.tv_message);
                if(isSuccess){
                	iconView.setImageResource(R.drawable.toast_ok_icon);
                }else{
                	iconView.setImageResource(R.drawable.toast_error_icon);
                }
                messageView.setText(stringId);
            }
		}
		mToast.show();
	}

	/**
	 * Both ids are resolved through the caller's resources before delegating, and an id that does
	 * not resolve makes getString throw Resources.NotFoundException.
	 */
	public static void showDialogOneButtom(Context context,int titleStringId,int messageStringId,DialogInterface.OnClickListener listener){
		String title = context.getResources().getString(titleStringId);
		String message = context.getResources().getString(messageStringId);
		showDialogOneButton(context,title,message,listener);
	}

	public static void showDialogOneButton(Context context,String title,String message,DialogInterface.OnClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null or empty title is not set, so the dialog is built without a title; the message
		// check below works the same way.
		if(title !=null && !"".equals(title)){
			builder.setTitle(title);
		}
		
		if(message != null && !"".equals(message)){
			builder.setMessage(message);
		}
		
		// The single button is labelled with R.string.confirm, and with no listener a click only
		// dismisses the dialog.
		builder.setPositiveButton(context.getResources().getString(R.string.confirm), listener == null ? 
				new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		} : listener);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Resolves the title and message ids and delegates to the String overload with the same
	 * listener.
	 */
	public static void showDialogDoubleButton(Context context,int titleStringId,int messageStringId,DialogInterface.OnClickListener listener){
		String title = context.getResources().getString(titleStringId);
		String message = context.getResources().getString(messageStringId);
		showDialogDoubleButton(context,title,message,listener);
	}
	
	public static void showDialogDoubleButton(Context context,String title,String message,DialogInterface.OnClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(title !=null && !"".equals(title)){
			builder.setTitle(title);
		}
		
		if(message != null && !"".equals(message)){
			builder.setMessage(message);
		}
		
		// The positive and negative buttons get the same listener, so a caller passing one must
		// read the which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE) to tell confirm from
		// cancel.
		builder.setPositiveButton(context.getResources().getString(R.string.confirm), listener == null ? 
				new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		} : listener);
		
		// With no listener, cancel dismisses the dialog just as confirm does.
		builder.setNegativeButton(context.getResources().getString(R.string.cancel), listener == null ? 
				new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		} : listener);
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
