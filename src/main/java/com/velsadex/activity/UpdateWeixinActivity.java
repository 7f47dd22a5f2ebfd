/*
 * Links the signed-in account to WeChat. Tapping the bind row registers with the WeChat SDK and
 * sends an authorization request. The result is picked up when the screen resumes: the progress
 * dialog is closed and the cached user info is checked. Once that info holds a WeChat openid, the
 * screen returns the entity to its caller with SettingActivity.UPDATA_USER_INFO.
 */
package com.velsadex.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.utile.MyUserInfoUtile;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class UpdateWeixinActivity extends BaseActivity
{

  /**
   * Set only by register2WECHAT, so it stays null until the first tap on the bind row, and it is
   * replaced on every later tap.
   */
  private IWXAPI iwxapi;

  @Override
  public void initView()
  {
    setContentView( R.layout.activity_updata_weixin );

    findViewById( R.id.linearlayout_updata_weixin ).setOnClickListener( this );
    findViewById( R.id.imagebutton_updata_weixin_back ).setOnClickListener( this );
  }

  @Override
  public void onClick( View v )
  {
    switch ( v.getId() )
    {
      case R.id.linearlayout_updata_weixin:
        CustomProgress.show( getActivity() );

        // When registration fails, a toast has already been shown, so only the progress dialog
        // opened above has to be closed.
        if ( register2WECHAT() )
        {
          SendAuth.Req req = new SendAuth.Req();
          req.scope = "snsapi_userinfo";
          // The current millisecond time is appended, so each request carries a different state
          // value.
          req.state = "binding" + System.currentTimeMillis();
          iwxapi.sendReq( req );
        }
        else
          CustomProgress.dismiss();
        break;

      case R.id.imagebutton_updata_weixin_back:
        keyBack();
        break;

    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    
    // Closes the dialog opened in onClick when the user comes back from WeChat, whether or not
    // authorization finished.
    CustomProgress.dismiss();
    
    final MyUserInfoEntity myUserInfoEntity = MyUserInfoUtile.getInstane( getActivity() ).getEntity();
    if( TextUtils.isEmpty( myUserInfoEntity.getInfo().getApp_weixin_openid() ) == false )
    {
      Intent intent = new Intent();
      intent.putExtra( "myUserInfoEntity", myUserInfoEntity );
      keyBack( SettingActivity.UPDATA_USER_INFO,  intent );
    }
    
  }

  /**
   * Returns true only when WeChat is installed and registerApp succeeds; each failing step shows
   * its own toast and leaves the result false.
   */
  private boolean register2WECHAT()
  {
    boolean flag = false;

    iwxapi = WXAPIFactory.createWXAPI( getActivity(), "YOUR_WECHAT_APP_ID", true );

    if ( iwxapi.isWXAppInstalled() == false )
      showToast( "没有安装微信" );
    else
    {
      if ( iwxapi.registerApp( "YOUR_WECHAT_APP_ID" ) == false )
        showToast( "注册到微信失败" );
      else
        flag = true;
    }

    return flag;
  }

}
