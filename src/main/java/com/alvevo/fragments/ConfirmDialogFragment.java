/*
 * Two-button dialog fragment whose title, message and callback are placed in plain fields by
 * newInstance rather than in an arguments Bundle. onCreateDialog removes the window title and sets
 * the window animation. onCreateView inflates the layout, wires both buttons to onClick and fills
 * in the texts. The listener may be null, in which case the buttons only dismiss.
 */
package com.alvevo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alvevo.stock.R;

public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {
	private Activity host; 
	private ConfirmListener listener;
	private String title, message;
	
	/**
	 * Use this factory instead of the constructor, since it is the only code that sets listener,
	 * title and message.
	 */
	public static ConfirmDialogFragment newInstance(ConfirmListener listener, String title, String message) {
		ConfirmDialogFragment dialog = new ConfirmDialogFragment();
		dialog.listener = listener;
		dialog.title = title;
		dialog.message = message;
		return dialog;
	}
	
	@Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        Dialog dialog = super.onCreateDialog( savedInstanceState );
        // requestFeature has to be called before the dialog's content is added, which is why it is
        // done here, before onCreateView's layout is attached.
        dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE );
        dialog.getWindow().getAttributes().windowAnimations = R.style.CalenderAnimation;
        this.host = getActivity();
        return( dialog );
    }

    @Override
    public void onClick(View view) {
    	switch( view.getId() ) {
    		// Cancel notifies the listener before dismiss. Close calls dismiss first and then onConfirm, so
    		// onConfirm runs after dismiss.
    		case R.id.btn_cancel:
    			if (listener != null) listener.onCancel();
    			dismiss();
    			break;
    		case R.id.btn_close:
    			dismiss();
    			if (listener != null) listener.onConfirm();
    			break;
    	}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain btn_cancel, btn_close, title and message, because each
        // lookup is used without a null check.
        View rootView = inflater.inflate(R.layout.dialog_confirm, container, false);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        ((TextView)rootView.findViewById(R.id.title)).setText(this.title);
        ((TextView)rootView.findViewById(R.id.message)).setText(this.message);
        return( rootView );
    }
}
