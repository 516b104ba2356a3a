/*
 * Shows a Twitter compose dialog with a prefilled hashtag and message plus an image preview, and
 * posts the text with the image through a SocialAuth adapter. The constructor sets up the adapter
 * with the Twitter provider and a ResponseListenerAuth; when authorization completes, that
 * listener requests the user profile and calls sendTwitter, which builds the dialog. Tapping the
 * update button shows a progress dialog and starts an upload whose MessageListener closes the
 * dialogs and shows a toast. hide and dispose share the dialog, progress and bitmap fields, and
 * the OnCloseClickListener is told when the dialog closes.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

import cysator.jallelia.com.secondcanvaslibrary.R;
import com.jallelia.visorlibrary.interfaces.IDisposable;

public class TwitterHelper implements IDisposable {
    private static final String TAG=TwitterHelper.class.getName();
    private EditText mEdit;
    private TextView mGreeting;
    private SocialAuthAdapter mSocialAdapter;
    private Dialog mImgDialog;
    /**
     * Created on the constructing thread's looper; the error callbacks post their UI work through
     * it.
     */
    public Handler mHandler = new Handler();
    private ProgressDialog mDialogSending = null;
    private boolean mIsTablet = false;
    private Bitmap mImage = null;
    /**
     * True when mImage is the launcher icon drawable's bitmap, which dispose must not recycle
     * because it belongs to the drawable resource.
     */
    private boolean mImageIsFallback = false;
    private ImageView mImgPreviewSocial;
    private String mFileName;
    private String mFileasset;
    private String mTituloEnviarTwit;
    private String mMensaje;
    private String mHashTag;
    private Activity mContext;

    private OnCloseClickListener onCloseClickListener = null;

    /**
     * Only stores the arguments and builds the progress dialog and adapter; nothing is shown until
     * sendTwitter runs.
     */
    public TwitterHelper(Activity context,String hashtag,String fileasset,String fileName,String mensaje,boolean isTablet) {
        this.mContext = context;
        this.mTituloEnviarTwit = context.getResources().getString(R.string.EnviarTwit);
        this.mHashTag = hashtag;
        this.mDialogSending = new ProgressDialog(mContext);
        this.mDialogSending.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mDialogSending.setMessage("Sending Post...");
        mSocialAdapter = new SocialAuthAdapter(new ResponseListenerAuth());
        this.mSocialAdapter.addProvider(SocialAuthAdapter.Provider.TWITTER, R.drawable.btn_escribirtwitter_selector);
        this.mFileasset=fileasset;
        this.mFileName=fileName;
        this.mMensaje=mensaje;
        this.mIsTablet=isTablet;
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    /**
     * Each call rebuilds the dialog from scratch, reloads the image and resets the text, so any
     * previous draft is discarded.
     */
    public void sendTwitter() {
        if (mContext!=null) {
            if (this.mImgDialog!=null){
                // The old listener is removed before dismissing, so replacing the dialog does not
                // report a close to onCloseClickListener.
                this.mImgDialog.setOnDismissListener(null);
                this.mImgDialog.dismiss();
            }
            this.mImgDialog = new Dialog(this.mContext, R.style.Theme_DialogTwitter);
            this.mImgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.mImgDialog.setContentView(R.layout.dialog_social);
            this.mImgDialog.setCancelable(true);
            // Fires on any dismissal, including cancel via back and the dismiss in dispose, but
            // not on hide, which reports the close itself.
            this.mImgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (onCloseClickListener!=null){
                        onCloseClickListener.onClose();
                    }
                }
            });
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(mImgDialog.getWindow().getAttributes());
            if (mIsTablet){
                final float scaleRatio  = this.mContext.getResources().getDisplayMetrics().density;
                // getDimension returns pixels, and dividing by density turns that into dp for
                // Helper.dpToPx; e.g. a 600 px dimension at density 2.0 passes 300.
                lp.width  = Helper.dpToPx(this.mContext, this.mContext.getResources().getDimension(R.dimen.dimen_width_dialog_popup) / scaleRatio);
                lp.height = Helper.dpToPx(this.mContext, this.mContext.getResources().getDimension(R.dimen.dimen_height_dialog_popup) / scaleRatio);
            }else{
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
            }
            this.mImgDialog.getWindow().setAttributes(lp);
            TextView dialogTitle = (TextView) this.mImgDialog.findViewById(R.id.txtDialogTitle);
            dialogTitle.setText(mTituloEnviarTwit);
            mGreeting = (TextView) mImgDialog.findViewById(R.id.greeting);
            ImageButton _btnBack = (ImageButton) this.mImgDialog.findViewById(R.id.btnBack);
            _btnBack.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide(true);
                }
            });
            mEdit = (EditText)mImgDialog.findViewById(R.id.txtMensaje);
            InputFilter[] filterArray = new InputFilter[1];
            // The 140-character limit also applies to the prefilled text set below, which is cut
            // to 140 characters if longer.
            filterArray[0] = new InputFilter.LengthFilter(140);
            mEdit.setFilters(filterArray);
            final Button _BtnUpdate = (Button) mImgDialog.findViewById(R.id.btnUpdate);
            // With hashtag "#tag" and message "hi" the text becomes "#tag hi "; either part is
            // skipped when empty, and each kept part brings its own trailing space.
            String _mensaje= "";
            if (!TextUtils.isEmpty(mHashTag)){
                _mensaje = mHashTag.concat(" ");
            }
            if (!TextUtils.isEmpty(mMensaje)){
                _mensaje = _mensaje.concat(mMensaje).concat(" ");
            }
            // Image loading is attempted only when an asset or a file name was given.
            if (TextUtils.isEmpty(mFileasset) &&  TextUtils.isEmpty(mFileName)){
                mImage=null;
            }else{
                mImage = GestorRecursos.getBitmap(mContext, mFileasset,mFileName,null,null);
            }
            mImageIsFallback = false;
            // A missing or unloadable image is replaced by the launcher icon, so mImage is
            // non-null once the preview is set.
            if (mImage == null){
                mImage = ((BitmapDrawable) Helper.getDrawable(R.drawable.ic_launcher, mContext)).getBitmap();
                mImageIsFallback = true;
            }
            mImgPreviewSocial = (ImageView) mImgDialog.findViewById(R.id.imgPreviewSocial);
            mImgPreviewSocial.setImageBitmap(mImage);
            // The field starts unfocusable so the keyboard does not open with the dialog; the
            // first touch makes it focusable, and returning false lets that touch go on to place
            // the cursor.
            mEdit.setFocusable(false);
            mEdit.setFocusableInTouchMode(false);
            mEdit.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch (View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }
            });
            // Initial focus goes to the update button instead of the text field.
            _BtnUpdate.requestFocus();
            mEdit.setText(_mensaje);
            // The dialog is shown, and the send handlers attached, only when the activity is not
            // finishing; otherwise the button gets no click handler.
            if (this.mContext!=null && !this.mContext.isFinishing()) {
                this.mImgDialog.show();
                mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // The keyboard's send action reuses the update button's click path.
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            _BtnUpdate.performClick();
                            handled = true;
                        }
                        return handled;
                    }
                });
                _BtnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (mContext!=null && !mContext.isFinishing()) {
                                hideKeyboard();
                                String message = mEdit.getText().toString();
                                // The progress dialog is hidden by hide() from MessageListener. If
                                // the call below throws, the catch hides it and reports the
                                // failure.
                                mDialogSending.show();
                                if (mImage != null) {
                                    // Uploads the bitmap under the name "cuadro.png" with the
                                    // edited text as its message; the result arrives in a new
                                    // MessageListener.
                                    mSocialAdapter.uploadImageAsync(message, "cuadro.png", mImage, 0, new MessageListener());
                                } else if (!TextUtils.isEmpty(message)) {
                                    mSocialAdapter.updateStatus(message, new MessageListener(), true);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG,  e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : "", e);
                            hide(false);
                            if (mContext!=null && !mContext.isFinishing()) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.FalloEnviarComentario), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void dispose() {
        hideKeyboard();
        if (this.mDialogSending!=null){
            this.mDialogSending.dismiss();
        }
        if (this.mImgDialog!=null){
            this.mImgDialog.dismiss();
        }
        // Only a bitmap loaded for this helper is recycled; the preview is cleared first so the
        // ImageView does not keep drawing a recycled bitmap.
        if (this.mImage!=null && !this.mImage.isRecycled() && !this.mImageIsFallback){
            mImgPreviewSocial.setImageBitmap(null);
            this.mImage.recycle();
        }
    }

    public SocialAuthAdapter getSocialAdapter(){
        return this.mSocialAdapter;
    }

    private void hideKeyboard(){
        if (this.mContext!=null) {
            this.mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * hide(false) closes only the progress dialog and keeps the compose dialog up for another
     * attempt after a failure, while hide(true) also hides the compose dialog and reports the
     * close. Dialogs are hidden rather than dismissed, so the dismiss listener does not fire and
     * onClose runs once.
     */
    public void hide(boolean hideDialog){
        hideKeyboard();
        if (this.mDialogSending!=null){
            this.mDialogSending.hide();
        }
        if (hideDialog) {
            if (this.mImgDialog !=null){
                this.mImgDialog.hide();
            }
            if (this.onCloseClickListener!=null){
                onCloseClickListener.onClose();
            }
        }
    }
    private class MessageListener implements SocialAuthListener<Integer> {
        @Override
        public void onExecute(String provider, Integer t) {
            Integer status = t;
            // 200, 201 and 204 are the HTTP success codes accepted; a null or any other status
            // counts as a failure.
            if (status != null  && (status.intValue() == 200 || status.intValue() == 201 || status.intValue() == 204)) {
                hide(true);
                if (mContext!=null && !mContext.isFinishing()) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.TwitEnviado), Toast.LENGTH_LONG).show();
                }
            } else {
                hide(false);
                if (mContext!=null && !mContext.isFinishing()) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.FalloEnviarComentario), Toast.LENGTH_LONG).show();
                }
            }
        }
        @Override
        public void onError(SocialAuthError e) {
            Log.e(TAG,  e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : "", e);
            // The UI work is posted through mHandler rather than run directly inside the callback.
            mHandler.post(new Runnable() {
                public void run() {
                    if (mContext!=null && !mContext.isFinishing()) {
                        hide(false);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.FalloEnviarComentario), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
    private class ResponseListenerAuth implements DialogListener {

        @Override
        public void onBack() {
            hide(true);
        }
        @Override
        public void onCancel() {
            hide(true);
        }

        @Override
        public void onComplete(Bundle arg0) {
            if (mSocialAdapter!=null) {
                mSocialAdapter.getUserProfileAsync(new ProfileDataListener());
                TwitterHelper.this.hideKeyboard();
                TwitterHelper.this.sendTwitter();
            }
        }

        @Override
        public void onError(SocialAuthError arg0) {
            Log.e(TAG,  arg0.getMessage() != null && !arg0.getMessage().equals("") ? arg0.getMessage() : "", arg0);
            TwitterHelper.this.mHandler.post(new Runnable() {
                public void run() {
                    hide(true);
                    if (!mContext.isFinishing()) {
                        // When the device is offline, a connection error message is shown instead
                        // of the generic send failure.
                        if (Helper.isConnected(mContext)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.FalloEnviarComentario), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.ErrorConexion), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }
    private final class ProfileDataListener implements SocialAuthListener {
        @Override
        public void onExecute(String s, Object profileMap) {
            // The instanceof test already rejects null, and a non-Profile result leaves the
            // greeting unchanged.
            if(profileMap != null && profileMap instanceof Profile) {
                final Profile profileData = (Profile)profileMap;
                TwitterHelper.this.mGreeting.setText(mContext.getString(R.string.hello_user, profileData.getFullName()));
            }
        }

        @Override
        public void onError(SocialAuthError socialAuthError) {
            // ignore
        }
    }
    /**
     * Implemented by callers that need to know when the compose dialog is closed by hide(true) or
     * by dismissal.
     */
    public interface OnCloseClickListener {
        /**
         * Called when the dialog is closed
         */
        public void onClose();
    }
}
