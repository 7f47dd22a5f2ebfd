/*
 * Backs an editable album grid of up to eight photos plus a trailing add tile. While fewer than
 * eight real items exist, getItemCount reports one extra position and isAddButton identifies it.
 * convert draws the add tile whenever it receives a null item. Move, remove and add edit the real
 * list and fire the matching notify call. init has to run with the host activity before rows are
 * bound, because every size in convert derives from itemWidth.
 */
package com.velsadex.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.AlbumEntity;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.Utils;

public class AlbumEditAdapter extends RecyclerAdapter<AlbumEntity>
{

  /**
   * Zero until init runs; after that, a quarter of the screen width minus 75dp.
   */
  private int  itemWidth     = 0;

  /**
   * The photo is drawn this many pixels smaller than the selection overlay, which uses the full
   * itemWidth.
   */
  private int  selectedEgde = 10;

  public AlbumEditAdapter( Context context )
  {
    super( context );
  }

  public void init( Activity activity )
  {
    DisplayMetrics outMetrics = new DisplayMetrics();

    activity.getWindowManager().getDefaultDisplay().getMetrics( outMetrics );

    // Example: on a 1080px-wide screen where dip2px returns 225 for 75dp, (1080 - 225) / 4 gives
    // 213px per tile.
    itemWidth = ( outMetrics.widthPixels - Utils.dip2px( getContext(), 75 ) ) / 4;
  }
  
  /**
   * Returns the index of the first selected entity in the real list, or -1 when none is selected
   * or the list is empty.
   */
  public int getCurrentSelected()
  {
    for(int i=0; i < getRealDatas().size(); i++)
    {
      final AlbumEntity entity = getRealDatas().get( i );
      if( entity.isSelected() == true )
        return i;
    }
    
    return -1;
  }

  public void onItemMove( int fromPosition, int toPosition )
  {
    // A drop onto the add tile's position is ignored, so the tile stays last.
    if ( isAddButton( toPosition ) == false )
    {
      final AlbumEntity removeEntity = getRealDatas().remove( fromPosition );
      getRealDatas().add( toPosition, removeEntity );
      
      notifyItemMoved( fromPosition, toPosition );
    }
  }
  
  public AlbumEntity onItemRemove( int position )
  {
    final AlbumEntity removeEntity = getRealDatas().remove( position );
    
    notifyItemRemoved( position );
    
    return removeEntity;
  }
  
  public void onItemAdd( int position, AlbumEntity albumEntity )
  {
    getRealDatas().add( position, albumEntity );
    notifyItemRangeInserted( position, 1 );
  }

  public boolean isAddButton( int position )
  {
    int realCount = getRealDatas().size();
    // With 5 photos, only position 5 is the add tile; at eight photos, no position qualifies.
    if( realCount < 8 )
      if( position == realCount )
        return true;
    
    return false;
  }

  @Override
  public int getItemCount()
  {
    // Adds the add tile's slot: 5 photos report 6 positions, while 8 photos report 8.
    int realCount = super.getItemCount();
    if( realCount < 8 )
      return realCount + 1;
    else
      return realCount;
  }
  
  public int getDatasCount()
  {
    return getRealDatas().size();
  }

  @Override
  public View createView( LayoutInflater inflater, ViewGroup parent, int viewType )
  {
    return inflater.inflate( R.layout.view_album_edit, parent, false );
  }

  @Override
  public void convert( RecyclerHolder holder, AlbumEntity item, int position )
  {
    ImageView imageView = holder.getView( R.id.imageview_album_edit );

    ViewGroup.LayoutParams params = imageView.getLayoutParams();
    params.width = this.itemWidth - selectedEgde;
    params.height = this.itemWidth - selectedEgde;
    imageView.setLayoutParams( params );

    // A null item is the add tile.
    if ( item != null )
    {
      imageView.setScaleType( ImageView.ScaleType.CENTER_CROP );
      String imgUri = item.getPosterInfo().getPoster_url();
      if ( TextUtils.isEmpty( imgUri ) == true )
      {
        imgUri = item.getPosterInfo().getImage_url();
        if( TextUtils.isEmpty( imgUri ) )
          imgUri = "file://" + item.getPosterInfo().getFilePatch();
      }

      ImageDisplayUtile.getInstance().displayImage( imageView, imgUri );

      ImageView imageView_selected = holder.getView( R.id.imageview_album_edit_selected );
      params = imageView_selected.getLayoutParams();
      params.width = this.itemWidth;
      params.height = this.itemWidth;
      imageView_selected.setLayoutParams( params );
      imageView_selected.setVisibility( item.isSelected() ? View.VISIBLE : View.GONE );

      ImageView imageView_cover = holder.getView( R.id.imageview_album_iscover );
      params = imageView_cover.getLayoutParams();
      // The cover badge is two-thirds of the tile, with division done first: 213 / 3 * 2 gives
      // 142.
      params.width = this.itemWidth / 3 * 2;
      params.height = this.itemWidth / 3 * 2;
      imageView_cover.setLayoutParams( params );
      imageView_cover.setVisibility( ( 1 == item.getIs_album_cover() ) ? View.VISIBLE : View.GONE );

    }
    else
    {
      imageView.setScaleType( ImageView.ScaleType.FIT_XY );
      imageView.setImageResource( R.drawable.icon_album_edit_add );

      // Both overlays are hidden here, so a recycled photo row does not carry them onto the add
      // tile.
      holder.getView( R.id.imageview_album_edit_selected ).setVisibility( View.INVISIBLE );
      holder.getView( R.id.imageview_album_iscover ).setVisibility( View.GONE );
    }
    
    
  }
}
