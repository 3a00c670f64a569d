/*
 * Title bar that inflates ww_common_top into itself and caches three text tiles and three buttons
 * (left, center and right). Every setter forwards directly to one of these cached views or to the
 * bar itself, and the class keeps no state beyond those references. The only constructor takes an
 * AttributeSet, the form used when the view is declared in an XML layout, and all lookups happen
 * there, so the setters can be called as soon as construction finishes.
 */
package com.bribetor.emp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

/**
 * 公共顶部View
 * 
 */
public class CommonTopView extends RelativeLayout {

    private TextView mLeftTile;
    private TextView mCenterTile;
    private TextView mRightTile;
    private Button mLeftBtnTile;
    private Button mCenterBtnTile;
    private Button mRightBtnTile;
    private RelativeLayout mRelativeLayout;

    public CommonTopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true makes the inflated children children of this
        // RelativeLayout, which is why the findViewById calls below can find them.
        inflater.inflate(R.layout.ww_common_top, this, true);

        mLeftTile = (TextView) findViewById(R.id.leftTile);
        mCenterTile = (TextView) findViewById(R.id.centerTile);
        mRightTile = (TextView) findViewById(R.id.rightTile);

        mLeftBtnTile = (Button) findViewById(R.id.leftBtnTile);
        mCenterBtnTile = (Button) findViewById(R.id.centerBtnTile);
        mRightBtnTile = (Button) findViewById(R.id.rightBtnTile);

        // mRelativeLayout is this view itself, so setImageResource changes the background of the
        // whole bar.
        mRelativeLayout = this;

    }

    /**
     * Takes the View visibility constants; GONE also frees the tile's space in the layout, while
     * INVISIBLE keeps it.
     */
    public void setLeftVisibility(int visibility) {
        mLeftTile.setVisibility(visibility);
    }

    public void setCenterVisibility(int visibility) {
        mCenterTile.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        mRightTile.setVisibility(visibility);
    }

    public void setLeftBtnVisibility(int visibility) {
        mLeftBtnTile.setVisibility(visibility);
    }

    public void setCenterBtnVisibility(int visibility) {
        mCenterBtnTile.setVisibility(visibility);
    }

    public void setRightBtnVisibility(int visibility) {
        mRightBtnTile.setVisibility(visibility);
    }

    /**
     * The "image" setters set the background, so the drawable is stretched to the view's bounds
     * and any text is drawn on top of it.
     */
    public void setLeftImageResource(int resid) {
        mLeftTile.setBackgroundResource(resid);
    }

    public void setCenterImageResource(int resid) {
        mCenterTile.setBackgroundResource(resid);
    }

    public void setRightImageResource(int resid) {
        mRightTile.setBackgroundResource(resid);
    }

    public void setImageResource(int resid) {
        mRelativeLayout.setBackgroundResource(resid);
    }

    /**
     * Replaces the tile's current text.
     */
    public void setLeftText(String s) {
        mLeftTile.setText(s);
    }

    public void setCenterText(String s) {
        mCenterTile.setText(s);
    }

    public void setRightText(String s) {
        mRightTile.setText(s);
    }

    /**
     * Button images are also backgrounds, so a button can show a background image and its text at
     * the same time.
     */
    public void setLeftBtnImageResource(int resid) {
        mLeftBtnTile.setBackgroundResource(resid);
    }

    public void setCenterBtnImageResource(int resid) {
        mCenterBtnTile.setBackgroundResource(resid);
    }

    public void setRightBtnImageResource(int resid) {
        mRightBtnTile.setBackgroundResource(resid);
    }

    public void setLeftBtnText(String s) {
        mLeftBtnTile.setText(s);
    }

    public void setCenterBtnText(String s) {
        mCenterBtnTile.setText(s);
    }

    public void setRightBtnText(String s) {
        mRightBtnTile.setText(s);
    }
}
