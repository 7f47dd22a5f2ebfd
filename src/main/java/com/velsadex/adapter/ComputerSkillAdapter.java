/*
 * Lists computer skills with a name, level text, logo and toggle button. The logo switches between
 * the on and off image URLs by the selected flag. The level text is looked up in
 * Utils.ComputerLevel by the item's level, and left blank when the level is negative. Toggle taps
 * are not applied here. Instead, the listener set through setOnButtonSwitch receives the flipped
 * state, the row position and level 0, and decides what to change.
 */
package com.velsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.ComputerSkillEntity;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.Utils;

import java.util.ArrayList;
import java.util.List;

public class ComputerSkillAdapter extends RecyclerAdapter<ComputerSkillEntity.Computer> {

    private OnButtonSwitch onButtonSwitch;

    public ComputerSkillAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the adapter's data with a one-element list. It holds the item at position, marked
     * selected with level defaultSelect, and the change is made on that same item object.
     */
    public void editing(int position, int defaultSelect) {
        List<ComputerSkillEntity.Computer> computers = new ArrayList<>();
        ComputerSkillEntity.Computer computer = getItem( position );
        computer.setLevel( defaultSelect );
        computer.setSelected( true );
        computers.add( computer );
        setDatas( computers, false );
    }

    public void setOnButtonSwitch(OnButtonSwitch onButtonSwitch) {
        this.onButtonSwitch = onButtonSwitch;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate( R.layout.view_computer_skill, parent, false );
    }

    @Override
    public void convert(RecyclerHolder holder, final ComputerSkillEntity.Computer item, final int position) {
        holder.setText( R.id.textview_computer_skill_name, item.getName() );

        if ( item.getLevel() >= 0 )
            holder.setText( R.id.textview_computer_skill_level, Utils.ComputerLevel[item.getLevel()] );
        else
            holder.setText( R.id.textview_computer_skill_level, "" );

        ImageView imageView = holder.getView( R.id.imageview_computer_skill_logo );
        String imgUrl;
        if ( item.isSelected() )
            imgUrl = item.getImage_on_url();
        else
            imgUrl = item.getImage_url();

        ImageDisplayUtile.getInstance().displayImage( imageView, imgUrl );

        ImageButton imageButton = holder.getView( R.id.imagebutton_computer_skill_switch );
        imageButton.setImageResource( item.isSelected() ? R.drawable.icon_resume_card_select : R.drawable.icon_resume_card_unselect );
        imageButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item and position are captured when the row is bound, so the callback reports
                // the state and index shown at that bind.
                onButtonSwitch.onSwitch( !item.isSelected(), position, 0 );
            }
        } );
    }

    public interface OnButtonSwitch {
        public void onSwitch(boolean onSwitch, int position, int level);
    }
}
