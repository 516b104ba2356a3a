/*
 * Lets the user post one image with an editable caption to Facebook. onCreate reads the image
 * source names, a message and two flags from the launching intent or from saved state, loads the
 * bitmap, and wires the login button and the share dialog to one CallbackManager that
 * onActivityResult feeds. An access-token tracker and onResume both call updateUI, which enables
 * the message field and send button only while a token exists and shows a greeting once the
 * profile is known. Pressing send shows a veil panel and calls postPhoto. postPhoto shares
 * directly when the token holds the publish permission; otherwise it hides the veil and starts a
 * login. shareCallback hides the veil again and reports the outcome.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Actividad para enviar fotos a facebook
 */
public class SocialFacebookActivity extends BasePopUpActivity {

    /**
     * Read from the intent on first launch, or from the saved bundle after recreation, and written
     * back in onSaveInstanceState under the same keys.
     */
    private boolean mIsModelo = false;
    private boolean mIsGigapixel = false;
    public static final String PARAM_EXTRA_ISGIGAPIXEL="isgigapixel";
    private static final String PARAM_EXTRA_ISMODELO="isModelo";
     //Tipo de recurso:assets o sd
    public static final String PARAM_EXTRA_SOCIAL_FILEASSET="fileasset";
    //Nombre del recurso
    public static final String PARAM_EXTRA_SOCIAL_FILENAME="fileName";
    //mensaje que aparecerá por defecto en el edittext
    public static final String PARAM_EXTRA_SOCIAL_MENSAJE="_mensaje";
    //Nombre y tipo del archivo
    private String mFileasset;
    /**
     * Passed with mFileasset to GestorRecursos.getBitmap; when both are empty the launcher icon is
     * shared instead.
     */
    private String mFileName;
    private String mMensaje;
    /**
     * Bitmap both previewed and shared. It is set once by configImageToShare and recycled in
     * onDestroy only when it was not taken from app resources.
     */
    private Bitmap mImage=null;


    /**
     * The single permission asked for by the login button and by the fallback login in postPhoto,
     * and looked for by hasPublishPermission.
     */
    private static final String PERMISSION = "publish_actions";
    /**
     * Shared by the login button and the share dialog; their callbacks only fire because
     * onActivityResult forwards results to it.
     */
    private CallbackManager callbackManager;
    private LoginButton mLoginButton;
    private Button mBtnUpdate;
    private TextView mGreeting;
    private EditText mTxtMensaje;
    /**
     * Registered with the same shareCallback that the direct ShareApi path reports to.
     */
    private ShareDialog shareDialog;
    private AccessTokenTracker accessTokenTracker;
    private ImageView mImgPreviewSocial;

    /**
     * Veil shown while a post is in progress: hidden at start, after any share error or success,
     * and before falling back to login.
     */
    private FrameLayout mPanelVeloBase;
    /**
     * True when mImage is the launcher icon bitmap from resources, so onDestroy skips recycling
     * it.
     */
    private boolean mImageFromResources = false;
    /**
     * Tracker created by updateUI when a token exists but the profile has not loaded yet; kept so
     * a later call can stop it before replacing it, and so onDestroy can stop it.
     */
    private ProfileTracker mProfileTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.setOrientation(mIsTablet,this);
        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);
        // If the SDK is still not initialized after this call, the activity only finishes and none
        // of the views, trackers or callbacks below are set up.
        FacebookSdk.sdkInitialize(getApplicationContext());
        //si no se inicializo el SDK de facebook cerrar la actividad
        if (!FacebookSdk.isInitialized()){
            finish();
        }else {
            // Obtenemos llave hash
            try {
                // Logs at debug level the Base64 text of a SHA digest of each signing certificate;
                // either failure is only printed and setup goes on.
                PackageInfo info = getPackageManager().getPackageInfo(
                        getPackageName(),
                        PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    Log.d("KeyHash:",
                            Base64.encodeToString(md.digest(), Base64.DEFAULT));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            //se restauran los datos guardados o se leen los del intent
            if (savedInstanceState != null) {
                mFileasset = savedInstanceState.getString(PARAM_EXTRA_SOCIAL_FILEASSET);
                mFileName = savedInstanceState.getString(PARAM_EXTRA_SOCIAL_FILENAME);
                mMensaje = savedInstanceState.getString(PARAM_EXTRA_SOCIAL_MENSAJE);
                mIsGigapixel=savedInstanceState.getBoolean(PARAM_EXTRA_ISGIGAPIXEL,false);
                mIsModelo=savedInstanceState.getBoolean(PARAM_EXTRA_ISMODELO,false);

            } else {
                mFileasset = getIntent().getExtras().getString(PARAM_EXTRA_SOCIAL_FILEASSET);
                mFileName = getIntent().getExtras().getString(PARAM_EXTRA_SOCIAL_FILENAME);
                mMensaje = getIntent().getExtras().getString(PARAM_EXTRA_SOCIAL_MENSAJE);
                mIsGigapixel=getIntent().getBooleanExtra(PARAM_EXTRA_ISGIGAPIXEL,false);
                mIsModelo=getIntent().getBooleanExtra(PARAM_EXTRA_ISMODELO,false);
            }
            // Refreshes the UI whenever the SDK's current token changes; stopped in onDestroy.
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(
                        AccessToken oldAccessToken,
                        AccessToken currentAccessToken) {
                    updateUI();
                }
            };
            accessTokenTracker.startTracking();
            setContentView(R.layout.activity_social_facebook);
            callbackManager = CallbackManager.Factory.create();
            List<String> permissionNeeds= Arrays.asList(PERMISSION);
            mPanelVeloBase = (FrameLayout) findViewById(R.id.panelVeloBase);
            // Hidden until the send button is pressed.
            mPanelVeloBase.setVisibility(View.GONE);
            //imagen a compartir
            configImageToShare();
            // configImageToShare has just filled mImage, which is never null afterwards, so the
            // preview can be set here.
            mImgPreviewSocial= (ImageView) findViewById(R.id.imgPreviewSocial);
            mImgPreviewSocial.setImageBitmap(mImage);

            mLoginButton= (LoginButton) findViewById(R.id.fb_button);
            // All three login outcomes only call updateUI, which reads the resulting token itself
            // rather than using the callback arguments.
            mLoginButton.setPublishPermissions(permissionNeeds);
            // Callback registration
            mLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    updateUI();
                }

                @Override
                public void onCancel() {
                    updateUI();
                }

                @Override
                public void onError(FacebookException exception) {
                    updateUI();
                }
            });
            shareDialog =new ShareDialog(this);
            shareDialog.registerCallback(callbackManager, shareCallback);
            mGreeting = (TextView)findViewById(R.id.greeting);
            mTxtMensaje= (EditText) findViewById(R.id.txtMensaje);
            mBtnUpdate= (Button) findViewById(R.id.btnUpdate);
            // Needs mBtnUpdate, which is assigned on the line above.
            addDrawableFacebok();
            // Hides the keyboard and shows the veil before posting; the veil is hidden again by
            // shareCallback or, when the permission is missing, by postPhoto.
            mBtnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    mPanelVeloBase.setVisibility(View.VISIBLE);
                    postPhoto();
                }
            });
            ImageButton btnBack= (ImageButton)findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    finish();
                }
            });


        }
    }

    @Override
    protected void onDestroy() {
        // Stops both trackers, then releases the decoded bitmap. The preview is cleared before
        // recycle so the ImageView no longer holds a recycled bitmap.
        super.onDestroy();
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        if (mProfileTracker != null) {
            mProfileTracker.stopTracking();
        }
        if(mImage!=null && !mImageFromResources){
            mImgPreviewSocial.setImageBitmap(null);
            mImage.recycle();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_EXTRA_SOCIAL_FILEASSET, mFileasset);
        outState.putString(PARAM_EXTRA_SOCIAL_FILENAME, mFileName);
        outState.putString(PARAM_EXTRA_SOCIAL_MENSAJE, mMensaje);
        outState.putBoolean(PARAM_EXTRA_ISGIGAPIXEL,mIsGigapixel);
        outState.putBoolean(PARAM_EXTRA_ISMODELO,mIsModelo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login button and the share dialog receive their results only through this forward.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Sets the transition played when leaving this screen.
        overridePendingTransition(R.anim.slide_bottom_top_in, R.anim.slide_top_bottom_out);
        AppEventsLogger.deactivateApp(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs app activation for the SDK's app events, paired with deactivateApp in onPause, then
        // refreshes the UI because the token may have changed while paused.
        AppEventsLogger.activateApp(getApplicationContext());
        updateUI();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e){
        boolean res=false;
        int action= e.getAction();
        // A touch outside the window closes the activity; every other touch is reported unhandled.
        if(action == MotionEvent.ACTION_OUTSIDE){
            finish();
            res=true;
        }
        return res;
    }
    /**
     * Muestra elementos dependiendo del estado de la sesión de facebook.
     */
    private void updateUI() {
        // A non-null current token is the one condition for enabling the message field and send
        // button, including whether they can take focus.
        boolean enableButtons = (AccessToken.getCurrentAccessToken() != null);
        mBtnUpdate.setEnabled(enableButtons);
        mTxtMensaje.setEnabled(enableButtons);
        mTxtMensaje.setFocusable(enableButtons);
        mBtnUpdate.setFocusable(enableButtons);
        mTxtMensaje.setFocusableInTouchMode(enableButtons);
        mBtnUpdate.setFocusableInTouchMode(enableButtons);
        // With a session, focus goes to the send button and the soft keyboard is requested for the
        // message field.
        if(enableButtons){
            mBtnUpdate.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mTxtMensaje, InputMethodManager.SHOW_IMPLICIT);
        }
        // The listener is reattached on every call. The keyboard's send action acts as a click
        // only while the button is enabled; returning false otherwise leaves the action to default
        // handling.
        mTxtMensaje.setOnEditorActionListener((new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean res=false;
                if(i== EditorInfo.IME_ACTION_SEND){
                    if(mBtnUpdate.isEnabled()){
                        mBtnUpdate.performClick();
                        res=true;
                    }
                }
                return res;
            }
        }));
        // Three cases: a loaded profile is greeted at once; a token without a profile waits for it
        // through a one-shot tracker; no token clears the greeting inside setGreeting.
        final Profile profile = Profile.getCurrentProfile();

        if (profile == null) {
            if(isFacebookLoggedIn()) {
                // Any tracker from an earlier call is stopped first, so only one waits at a time.
                if (mProfileTracker != null) {
                    mProfileTracker.stopTracking();
                }
                ProfileTracker profileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(
                            Profile oldProfile,
                            Profile currentProfile) {
                        // Stores the profile, greets using the enable flag captured when updateUI
                        // ran, then stops itself so it fires once.
                        Profile.setCurrentProfile(currentProfile);
                        setGreeting(enableButtons, currentProfile);
                        stopTracking();
                    }
                };
                mProfileTracker = profileTracker;
                profileTracker.startTracking();
            }else {
                setGreeting(enableButtons, profile);
            }
        } else {
            setGreeting(enableButtons, profile);
        }
    }


    /**
     * Mostrar el nombre del usuario en la pantalla.
     * @param enableButtons
     * @param profile
     */
    private void setGreeting(boolean enableButtons, Profile profile) {
        // The first name is shown only when logged in, buttons enabled and a profile present;
        // every other case clears the text.
        if(isFacebookLoggedIn()){
            if (enableButtons && profile != null) {
                mGreeting.setText(getString(R.string.hello_user, profile.getFirstName()));
            } else {
                mGreeting.setText(null);
            }
        }else {
            mGreeting.setText(null);
        }
    }

    /**
     * A null token gives false; otherwise the granted permissions must include the publish
     * permission.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }


    /**
     * Publicar imagen en facebook, si no hay permisos se piden
     */
    private void postPhoto(){
        // Builds content holding one photo: the shown bitmap, marked user generated, with the
        // current text as caption.
        String message=mTxtMensaje.getText().toString();
            SharePhoto sharePhoto = new SharePhoto.Builder()
                    .setBitmap(mImage)
                    .setUserGenerated(true)
                    .setCaption(message)
                    .build();
        List<SharePhoto> photos = new ArrayList<SharePhoto>();
        photos.add(sharePhoto);
          ShareContent content = new SharePhotoContent.Builder()
                    .setPhotos(photos)
                    .build();
            // Without the permission, the veil is hidden and a publish-permission login starts;
            // its result only refreshes the UI, so nothing here sends the photo after login and
            // the user presses send again.
            if(hasPublishPermission()){
                ShareApi.share(content, shareCallback);
            }else {
                //cerrar velo
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The background thread only posts the hide back to the UI thread, so the
                        // veil disappears asynchronously.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPanelVeloBase.setVisibility(View.GONE);
                            }
                        });
                    }
                })).start();
                LoginManager.getInstance().logInWithPublishPermissions(
                        this,
                        Arrays.asList(PERMISSION));
            }

    }

    /**
     * Receives results from ShareApi.share and from the share dialog. Cancel only logs. An error
     * hides the veil, toasts a failure and keeps the screen open. Success hides the veil, toasts
     * when a post id came back, and closes the activity.
     */
    private FacebookCallback<Sharer.Result> shareCallback=new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPanelVeloBase.setVisibility(View.GONE);
                        }
                    });
                }
            })).start();
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
            String title = getString(R.string.FalloEnviarComentario);
            showResult(title);
            hideKeyboard();
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", "Success!");
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPanelVeloBase.setVisibility(View.GONE);
                        }
                    });
                }
            })).start();
            // A result without a post id gets no toast, but the activity still closes below.
            if (result.getPostId() != null) {
                String title = getString(R.string.FacebookEnviado);
                showResult(title);
            }
            hideKeyboard();
            finish();
        }

        private void showResult(String title){
                // Long toast attached to the activity rather than the application context.
                Toast.makeText(SocialFacebookActivity.this,title,Toast.LENGTH_LONG).show();
        }

    };

    /**
     * ocultar el teclado
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it

        if (view == null) {
            view = new View(this);
        }
        // Flags 0 means no extra conditions on hiding the keyboard.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Indica si hay una sesión de facebook activa
     * @return boleano indicando si se tiene sesión o no
     */
    private boolean isFacebookLoggedIn(){
        // Same test updateUI uses to enable the controls: any current token counts as logged in,
        // whatever its permissions.
        AccessToken accessToken=AccessToken.getCurrentAccessToken();
        return (accessToken!=null);
    }
    private void addDrawableFacebok(){
        // Decodes the facebook drawable and scales it, without filtering, to a 25 dp square.
        // Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, uses the drawable's current bounds. The result becomes the left icon, with 2 dp
        // padding.
        Bitmap b = BitmapFactory.decodeResource(getResources(),
                R.drawable.facebook);
        Bitmap bMapScaled = Bitmap.createScaledBitmap(b, Helper.dpToPx(this,25),
                Helper.dpToPx(this,25), false);

        Drawable d = new BitmapDrawable(getResources(), bMapScaled);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        mBtnUpdate.setCompoundDrawables(d, null, null, null);
        mBtnUpdate.setCompoundDrawablePadding(Helper.dpToPx(this,2));
    }
    private void configImageToShare(){
        // GestorRecursos is asked only when at least one name is non-empty. If it returns null, or
        // both names are empty, the launcher icon bitmap is used and flagged so it is never
        // recycled.
        if(!TextUtils.isEmpty(mFileasset) || !TextUtils.isEmpty(mFileName)){
            mImage=GestorRecursos.getBitmap(this,mFileasset,mFileName,null,null);
        }
        if(mImage==null){
            mImage=((BitmapDrawable)getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
            mImageFromResources = true;
        }
    }
}
