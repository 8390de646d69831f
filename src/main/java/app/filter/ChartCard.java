/*
 * Holds the mutable state of one chart card: an off-screen bitmap of the requested size, and a
 * table, image view, image button and left, center and right buttons, all created on the given
 * context. It also keeps an item list, scale factors, a position, a point limit and visible and
 * expanded flags. Callers read and replace these parts through the getters and setters. The
 * constructor only creates the parts and does not lay them out or connect them to each other.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ChartCard {
    public TextView avgTextView;
    private Bitmap bitmap;
    private ImageButton imageButton;
    private TableLayout table;
    private ArrayList items;
    private ImageView imageView;
    private Button centerButton;
    private int maxPoints;
    private boolean visible;
    private int position;
    private float scaleX;
    private Button rightButton;
    private boolean expanded;
    private Button leftButton;
    private float scaleY;
    private String valueName;

    /**
     * After construction maxPoints is 1000, visible is true, expanded is false, and position and
     * both scales are 0 until their setters run. avgTextView is the one part not created here.
     */
    public ChartCard(int width, int height, String valueName, Context context) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        Intrinsics.checkNotNullParameter(context, "context");
        this.valueName = valueName;
        // ARGB_8888 takes 4 bytes per pixel, so a 1000 by 500 card holds 2,000,000 bytes.
        // Bitmap.createBitmap throws IllegalArgumentException when width or height is zero or
        // less.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(width, heig… Bitmap.Config.ARGB_8888)");
        this.bitmap = bitmap;
        this.table = new TableLayout(context);
        // The list is raw, with no element type, so callers must cast what they read back from
        // getItems.
        this.items = (ArrayList)(new java.util.ArrayList());
        this.imageView = new ImageView(context);
        this.leftButton = new Button(context);
        this.imageButton = new ImageButton(context);
        this.rightButton = new Button(context);
        this.centerButton = new Button(context);
        this.maxPoints = 1000;
        this.visible = true;
    }

    public final void setLeftButton(Button button) {
        Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.leftButton = button;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setTable(TableLayout table) {
        Intrinsics.checkNotNullParameter(table, "<set-?>");
        this.table = table;
    }

    public final void setRightButton(Button button) {
        Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.rightButton = button;
    }

    public final void setValueName(String valueName) {
        Intrinsics.checkNotNullParameter(valueName, "<set-?>");
        this.valueName = valueName;
    }

    /**
     * avgTextView acts as a late-initialized property. Reading it through this getter before
     * setAvgTextView has stored a view throws UninitializedPropertyAccessException naming
     * avgTextView, although the public field itself can be read directly as null.
     */
    public final TextView getAvgTextView() {
        TextView avgTextView = this.avgTextView;
        if (avgTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("avgTextView");
        }

        return avgTextView;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final ImageButton getImageButton() {
        return this.imageButton;
    }

    public final ArrayList getItems() {
        return this.items;
    }

    public final ImageView getImageView() {
        return this.imageView;
    }

    public final Button getCenterButton() {
        return this.centerButton;
    }

    public final float getScaleX() {
        return this.scaleX;
    }

    public final float getScaleY() {
        return this.scaleY;
    }

    public final int getMaxPoints() {
        return this.maxPoints;
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    public final Button getLeftButton() {
        return this.leftButton;
    }

    public final int getPosition() {
        return this.position;
    }

    public final TableLayout getTable() {
        return this.table;
    }

    public final Button getRightButton() {
        return this.rightButton;
    }

    public final String getValueName() {
        return this.valueName;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Rejects null, so once a view is stored here the getter no longer throws.
     */
    public final void setAvgTextView(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.avgTextView = textView;
    }

    public final void setBitmap(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "<set-?>");
        this.bitmap = bitmap;
    }

    public final void setImageButton(ImageButton imageButton) {
        Intrinsics.checkNotNullParameter(imageButton, "<set-?>");
        this.imageButton = imageButton;
    }

    public final void setImageView(ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "<set-?>");
        this.imageView = imageView;
    }

    public final void setCenterButton(Button button) {
        Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.centerButton = button;
    }

    public final void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public final void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * The limit is stored as given, with no range check and no link to the size of the items list.
     */
    public final void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }


}
