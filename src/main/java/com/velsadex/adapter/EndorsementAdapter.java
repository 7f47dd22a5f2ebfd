/*
 * Shows each endorsement as a card. The card has a fixed ENDORSEMENTS label with an icon and the
 * creation date. The endorsement text is followed by the endorser's nickname on a new line, next
 * to the endorser's avatar.
 */
package com.velsadex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.EndorsementEntity;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.Utils;

public class EndorsementAdapter extends RecyclerAdapter<EndorsementEntity> {

  public EndorsementAdapter(Context context) {
    super(context);
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
    return inflater.inflate( R.layout.view_endorsement, parent, false );
  }

  @Override
  public void convert(RecyclerHolder holder, EndorsementEntity item, int position) {
    final TextView textView_viewable = holder.getView( R.id.textview_endorsement_viewable );

    Drawable drawable = getContext().getResources().getDrawable( R.drawable.icon_resume_card_endorsements );
    // setCompoundDrawables draws a drawable at its own bounds, so they are set to its minimum size
    // first.
    drawable.setBounds( 0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() );
    textView_viewable.setCompoundDrawables( drawable, null, null, null );
    // The leading tab spaces the label away from the icon.
    textView_viewable.setText( "\tENDORSEMENTS" );

    // create_time is treated as seconds and scaled to milliseconds: 1500000000 becomes
    // 1500000000000. The long literal keeps the product from overflowing an int.
    holder.setText( R.id.textview_endorsement_date, Utils.getDate( item.getCreate_time() * 1000L, "yyyy/MM/dd" ) );
    holder.setText( R.id.textview_endorsement_detail, item.getDetail() + "\n" + item.getEndorser_nickname() );

    ImageView imageView = holder.getView( R.id.imageview_endorsement_avatar );
    ImageDisplayUtile.getInstance().displayAvatar( imageView, item.getEndorser_avatar() );

  }

}
