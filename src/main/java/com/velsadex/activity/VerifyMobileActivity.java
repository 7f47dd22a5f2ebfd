/*
 * Confirms the user's current mobile number by SMS code before it can be changed. The user entity
 * comes from the launching intent or, failing that, from the cached user info. Its number is shown
 * masked and is sent with both the send-code and verify requests through JApi. The submit button
 * is enabled only while exactly four characters are entered. A successful check opens
 * BindingMobileActivity with the old number and the server's returned string. When that screen
 * comes back with SettingActivity.UPDATA_USER_INFO and data, this screen passes the same result on
 * to its caller.
 */
package com.velsadex.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.MyUserInfoUtile;

import java.io.Serializable;

public class VerifyMobileActivity extends BaseActivity implements TextWatcher
{
  private Button button_send;
  private Button button_submit;

  private EditText editText_code;
  private TextView textView_phone;

  private MyUserInfoEntity myUserInfoEntity;

  @Override
  public void initView()
  {
    setContentView( R.layout.activity_verify_mobile );

    // An entity passed by the caller takes precedence over the cached one.
    Serializable obj = getIntent().getSerializableExtra( "myUserInfoEntity" );
    if ( obj != null )
      myUserInfoEntity = ( MyUserInfoEntity )obj;
    else
      myUserInfoEntity = MyUserInfoUtile.getInstane( getActivity() ).getEntity();

    editText_code = ( EditText )findViewById( R.id.edittext_verify_mobile_code );
    textView_phone = ( TextView )findViewById( R.id.textview_verify_mobile_phone );
    button_send = ( Button )findViewById( R.id.button_verify_mobile_send );
    button_submit = ( Button )findViewById( R.id.button_verify_mobile_submit );

    button_send.setOnClickListener( this );
    button_submit.setOnClickListener( this );
    editText_code.addTextChangedListener( this );

    findViewById( R.id.imagebutton_verify_mobile_back ).setOnClickListener( this );

    setData();
  }

  @Override
  public void onClick( View v )
  {
    // Read on every click, so both requests use the number of the entity loaded in initView.
    final String mobile = myUserInfoEntity.getInfo().getMobile();
    switch ( v.getId() )
    {
      case R.id.button_verify_mobile_send:
        sendCode( mobile );
        break;

      case R.id.button_verify_mobile_submit:
        verifyMobile( mobile, editText_code.getText().toString() );
        break;

      case R.id.imagebutton_verify_mobile_back:
        keyBack();
        break;

    }
  }

  @Override
  public void beforeTextChanged( CharSequence s, int start, int count, int after )
  {
  }

  @Override
  public void onTextChanged( CharSequence s, int start, int before, int count )
  {
    // Checks the field's full current length rather than the changed span. Typing the fourth digit
    // enables submit, and deleting one or typing a fifth disables it again.
    button_submit.setEnabled( editText_code.getText().length() == 4 );
  }

  @Override
  public void afterTextChanged( Editable s )
  {
  }

  private void verifyMobile( final String mobile, String code )
  {
    CustomProgress.show( getActivity() );
    // On success the returned string is passed on as old_token, together with the number it was
    // verified for.
    JApi.getInstance( getActivity() ).SMSVerifyRequest( getTag(), mobile, code, new OnResponse<String>()
    {
      @Override
      public void responseOk( String t )
      {
        CustomProgress.dismiss();
        Intent intent = new Intent( getActivity(), BindingMobileActivity.class );
        intent.putExtra( "old_phone", mobile );
        intent.putExtra( "old_token", t );
        // Request code 1 is not checked in onActivityResult; only the result code decides what
        // happens.
        startActivityForResult( intent, 1 );
      }

      @Override
      public void responseFail( String code, String msg )
      {
        CustomProgress.dismiss();
        showToast( msg );
      }

    } );
  }

  private void sendCode( String mobile )
  {
    CustomProgress.show( getActivity() );
    JApi.getInstance( getActivity() ).SMSRequest( getTag(), mobile, new OnResponse<String>()
    {

      @Override
      public void responseOk( String t )
      {
        // After a successful send, the server's message is shown and the send button is locked for
        // 60 seconds, with its label updated every second.
        showToast( t );
        CustomProgress.dismiss();
        button_send.setEnabled( false );

        CountDownTimer countDownTimer = new CountDownTimer( 60000, 1000 )
        {

          @Override
          public void onTick( long millisUntilFinished )
          {
            // Pads a single-digit count to keep the label width steady. With 9 seconds left, 9秒后重试
            // has five characters and becomes 09秒后重试; with 59 left, the text is already six
            // characters.
            String countDownNum = millisUntilFinished / 1000 + "秒后重试";
            if ( countDownNum.length() < 6 )
              countDownNum = "0" + countDownNum;

            button_send.setText( countDownNum );
          }

          @Override
          public void onFinish()
          {

            // Restores the label and allows another send once the countdown ends.
            button_send.setText( "发送验证码" );
            button_send.setEnabled( true );
          }
        };

        countDownTimer.start();
      }

      @Override
      public void responseFail( String code, String msg )
      {
        CustomProgress.dismiss();
        showToast( msg );
      }
    } );
  }

  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent data )
  {
    super.onActivityResult( requestCode, resultCode, data );
    // Any other result code, or a result without data, leaves this screen open.
    if ( resultCode == SettingActivity.UPDATA_USER_INFO )
      if ( data != null )
        keyBack( resultCode, data );
  }

  private void setData()
  {
    MyUserInfoEntity.Info info = myUserInfoEntity.getInfo();
    // For an 11-digit number such as 13812345678, the shown text is 138****5678: the first three
    // characters, four stars, then everything from index 7 on.
    String phoneNum = info.getMobile();
    // mask the middle four digits by position
    textView_phone.setText( phoneNum.substring( 0, 3 ) + "****" + phoneNum.substring( 7 ) );
  }
}
