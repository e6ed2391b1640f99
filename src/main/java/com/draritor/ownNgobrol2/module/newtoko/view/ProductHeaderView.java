/*
 * Builds the product screen's header by inflating a fixed layout into this vertical LinearLayout
 * and keeping references to its child views. Callers reach those widgets through the getters and
 * fill or wire them up themselves. The view holds no state of its own beyond these references, so
 * every change to the header goes through the returned widgets.
 */
package com.draritor.ownNgobrol2.module.newtoko.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draritor.ownNgobrol2.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Header of the product screen: the provider icon, title and subtitle, the subscriber number input
 * with its error marker and contact button, and the period dropdown.
 */
public class ProductHeaderView extends LinearLayout {

    private CircleImageView headerIcon;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private AppCompatEditText headerInput;
    private ImageView headerInputNotif;
    private ImageView headerAddNumber;
    private LinearLayout headerPeriodLayout;
    private Spinner headerPeriodeList;

    /**
     * Only the two-argument constructor exists, the one the layout inflater calls when this view
     * is declared in XML.
     */
    public ProductHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true makes the layout's views children of this view. The
        // lookups below must follow it, because before inflation this view has no children and
        // findViewById would return null.
        LayoutInflater.from(context).inflate(R.layout.view_product_header, this, true);
        headerIcon = findViewById(R.id.headerIcon);
        headerTitle = findViewById(R.id.headerTitle);
        headerSubtitle = findViewById(R.id.headerSubtitle);
        headerInput = findViewById(R.id.headerInput);
        headerInputNotif = findViewById(R.id.headerInputNotif);
        headerAddNumber = findViewById(R.id.headerAddNumber);
        headerPeriodLayout = findViewById(R.id.headerPeriodLayout);
        headerPeriodeList = findViewById(R.id.headerPeriodeList);
    }

    public CircleImageView getHeaderIcon() {
        return headerIcon;
    }

    public TextView getHeaderTitle() {
        return headerTitle;
    }

    public TextView getHeaderSubtitle() {
        return headerSubtitle;
    }

    public AppCompatEditText getHeaderInput() {
        return headerInput;
    }

    public ImageView getHeaderInputNotif() {
        return headerInputNotif;
    }

    public ImageView getHeaderAddNumber() {
        return headerAddNumber;
    }

    /**
     * Returns the container of the period row, which is distinct from the period dropdown returned
     * below.
     */
    public LinearLayout getHeaderPeriodLayout() {
        return headerPeriodLayout;
    }

    public Spinner getHeaderPeriodeList() {
        return headerPeriodeList;
    }
}
