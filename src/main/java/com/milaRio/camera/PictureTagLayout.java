/*
 * Lets the user drop, select, drag and delete tag labels (PictureTagView children) over a picture,
 * using realWidth and realHeight as the drawing bounds. The layout handles its own touches.
 * ACTION_DOWN hit-tests the tags through hasView, which records touchView, and notes whether the
 * press hit a delete icon. ACTION_MOVE drags touchView. ACTION_UP either drops a point marker and
 * hands a new TagItem to the hosting PictureTagActivity, or treats a short tap as select or delete
 * and then re-anchors the tag, possibly flipping its direction. The context must be a
 * PictureTagActivity, and position must index Bimp.tempSelectBitmap.
 */
package com.milaRio.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.camera.PictureTagView.Direction;
import com.milaRio.camera.PictureTagView.Status;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;

@SuppressLint("NewApi")
public class PictureTagLayout extends RelativeLayout implements View.OnTouchListener {
    /**
     * Finger position at ACTION_DOWN and the touched tag's left/top at that moment; moveView adds
     * the finger's travel since the press to the saved left/top.
     */
    int startX = 0, startY = 0, startTouchViewLeft = 0, startTouchViewTop = 0;
    /**
     * Tap tolerance in dp, converted with ModUtils.dip2px before comparing against pixel deltas.
     */
    private static final int CLICKRANGE = 5;
    /**
     * True when the current gesture began on a tag. It decides whether ACTION_UP adds a point and
     * whether the scroll view may intercept moves.
     */
    private boolean hasView;
    private boolean isClickDelete;
    /**
     * Tag hit by the current gesture; cleared at ACTION_DOWN and again at the end of ACTION_UP.
     */
    private View touchView;
    /**
     * Tag left in Edit status by a tap; reset to Normal when the next press lands elsewhere, or
     * set to Move once a drag starts.
     */
    private View clickView;
    /**
     * Only the most recent marker is kept here, so removePoint and addItem remove just that one.
     */
    private ImageView pointImg;
    /**
     * Half the marker bitmap's size, set only in addPoint and 0 until it first runs; used as the
     * offset between a tag's end and its anchor dot.
     */
    private int radiusWidth, radiusHeight;
    // 图片显示的真实宽度
    private int realWidth;
    // 图片显示的真实高度
    private int realHeight;
    private InputMethodManager imm;
    private Context context;
    private PictureTagView view;
    // TagList对应的位置
    private int position;

    /**
     * Unlike the attribute constructor, this one does not call init, so no touch listener is set
     * and imm stays null.
     */
    public PictureTagLayout(Context context) {
        super(context, null);
        this.context = context;
    }

    public PictureTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public int getRealWidth() {
        return realWidth;
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private void init() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Per-gesture state is reset first, because hasView below repopulates touchView.
                isClickDelete = false;
                ElneriaLog.i("md5", "dddddddppppppppppp");
                touchView = null;
                startX = (int) event.getX();
                startY = (int) event.getY();
                if (hasView(startX, startY)) {
                    hasView = true;
                    if (touchView != null) {
                        // For a Right tag the delete icon sits at its left end, so the hit strip
                        // is [left, left + icon width]. For a Left tag the strip is the last
                        // icon-width pixels, e.g. left 100, width 200, icon 40 means startX >=
                        // 260.
                        int left = (int) touchView.getX();
                        if (((PictureTagView) touchView).getDirection() == Direction.Right) {
                            if (startX >= left && startX <= left + ((PictureTagView) touchView).getDeleteImgLeft().getWidth()) {
                                isClickDelete = true;
                            }
                        } else {
                            if (startX >= left + touchView.getWidth() - ((PictureTagView) touchView).getDeleteImgRight().getWidth()) {
                                isClickDelete = true;
                            }
                        }
                    }
                    // Saved so moveView can offset from where the tag began, not from where it is
                    // now.
                    startTouchViewLeft = touchView.getLeft();
                    startTouchViewTop = touchView.getTop();
                    // Pressing a different tag returns the previously selected one to Normal.
                    if (clickView != null && clickView != touchView) {
                        ((PictureTagView) clickView).setStatus(Status.Normal);
                        clickView = null;
                    }
                } else {
                    if (clickView != null) {
                        ((PictureTagView) clickView).setStatus(Status.Normal);
                        clickView = null;
                    }
                    hasView = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The marker and the new TagItem use the ACTION_DOWN point with empty text. This
                // happens whenever the press missed every tag, even if the finger then moved.
                if (!hasView) {
                    addPoint(startX, startY);
                    ((PictureTagActivity) context).setTagItem(new TagItem(startX, startY, getDirection(startX, startY), ""));
                }
                ElneriaLog.i("md5", "uuuuuuuppppppppppp");
                int uX = (int) event.getX();
                int uY = (int) event.getY();
                if (touchView != null) {
                    ElneriaLog.i("md5", "yyyyyyyyyyyyyyy");
                    // A tap needs both deltas strictly under CLICKRANGE in pixels; at a density of
                    // 2 that is under 10px, so a release 9px away still counts.
                    if (Math.abs(uX - startX) < ModUtils.dip2px(context, CLICKRANGE)
                            && Math.abs(uY - startY) < ModUtils.dip2px(context, CLICKRANGE)) {
                        // Delete only takes effect if the icon on that side is visible. Otherwise
                        // the tap falls through to adding a new point at the release position.
                        if (isClickDelete) {
                            if (((PictureTagView) touchView).getDirection() == Direction.Left) {
                                if (((PictureTagView) touchView).getDeleteImgRight().getVisibility() == View.VISIBLE) {
                                    removeView(touchView);
                                    StatisticsManager.statistics((ElneriaApplication) context.getApplicationContext(), 61900, 61902, 1, "");
                                    // Keeps the stored tag list in step with the removed view so
                                    // disposeChangePicture does not recreate it.
                                    Bimp.tempSelectBitmap.get(position).getTagList().remove(((PictureTagView) touchView).getTagItem());
                                } else {
                                    addPoint(uX, uY);
                                    ((PictureTagActivity) context).setTagItem(new TagItem(uX, uY, getDirection(uX, uY), ""));
                                }
                            } else {
                                if (((PictureTagView) touchView).getDeleteImgLeft().getVisibility() == View.VISIBLE) {
                                    removeView(touchView);
                                    StatisticsManager.statistics((ElneriaApplication) context.getApplicationContext(), 61900, 61902, 1, "");
                                    Bimp.tempSelectBitmap.get(position).getTagList().remove(((PictureTagView) touchView).getTagItem());
                                } else {
                                    addPoint(uX, uY);
                                    ((PictureTagActivity) context).setTagItem(new TagItem(uX, uY, getDirection(uX, uY), ""));
                                }
                            }
                        } else {
                            ((PictureTagView) touchView).setStatus(Status.Edit);
                        }
                        // Any tap makes this tag the selected one.
                        clickView = touchView;
                    }

                    int tLeft = (int) touchView.getX();
                    int tTop = (int) touchView.getY();
                    int tRight = touchView.getRight();
                    int tBottom = touchView.getBottom();
                    RelativeLayout.LayoutParams ly;
                    // Unclamped left edge the drag aimed for; a negative value or an overflow past
                    // realWidth is what triggers a direction flip below.
                    int moveLeft = uX - startX + startTouchViewLeft;
                    int moveTop = uY - startY + startTouchViewTop;
                    ly = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    //预留了半径
                    if (((PictureTagView) touchView).getTagItem().getDirection() == Direction.Right) {
                        ((PictureTagView) touchView).getTagItem().setX(tLeft + touchView.getWidth() - radiusWidth);
                        ((PictureTagView) touchView).getTagItem().setY(tTop + touchView.getHeight() / 2);
                        // The TagItem anchor for a Right tag is its right end minus radiusWidth.
                        // The tag flips to Left if the drag pushed past the left edge and there is
                        // room. The new left margin keeps the same anchor, e.g. tLeft 0, width
                        // 200, radius 10 gives anchor 190 and margin 180, so the Left anchor is
                        // 180 + 10 = 190.
                        if (moveLeft < 0 && realWidth - touchView.getWidth() > touchView.getWidth() - radiusWidth) {// radiusWidth预留了半径
                            ((PictureTagView) touchView).setDirection(Direction.Left);
                            ((PictureTagView) touchView).getTagItem().setDirection(Direction.Left);
                            ((PictureTagView) touchView).directionChange(true);
                            ly.leftMargin = tLeft + touchView.getWidth() - radiusWidth - radiusWidth;
                            ly.topMargin = tTop;
                            touchView.setLayoutParams(ly);
                        }
                    } else {
                        ((PictureTagView) touchView).getTagItem().setX(tLeft + radiusWidth);
                        ((PictureTagView) touchView).getTagItem().setY(tTop + touchView.getHeight() / 2);
                        // The anchor for a Left tag is its left end plus radiusWidth. The tag
                        // flips to Right when the drag would overflow realWidth. The new margin
                        // puts the right end at the old anchor, e.g. tLeft 300, width 200, radius
                        // 10 gives margin 110 and a right end at 310.
                        if (moveLeft + ((PictureTagView) touchView).getWidth() > realWidth
                                && realWidth - touchView.getWidth() > touchView.getWidth() - radiusWidth) {// radiusWidth预留了半径
                            ((PictureTagView) touchView).setDirection(Direction.Right);
                            ((PictureTagView) touchView).getTagItem().setDirection(Direction.Right);
                            ((PictureTagView) touchView).directionChange(true);
                            ly.leftMargin = tLeft - touchView.getWidth() + radiusWidth;
                            ly.topMargin = tTop;
                            touchView.setLayoutParams(ly);
                        }
                    }
                }
                touchView = null;
                break;
            case MotionEvent.ACTION_MOVE:
                ElneriaLog.i("md5", "mmmmmmmmmmmmmmmPPPPPPPP");
                // While a tag is being dragged the enclosing scroll view must not steal the move
                // events; otherwise it is allowed to scroll.
                if (hasView) {
                    ((PictureTagActivity) context).getScrollView().requestDisallowInterceptTouchEvent(true);
                } else {
                    ((PictureTagActivity) context).getScrollView().requestDisallowInterceptTouchEvent(false);
                }
                // This uses a strict greater-than, while ACTION_UP uses a strict less-than, so
                // travel of exactly CLICKRANGE is neither a tap nor a move here.
                if (Math.abs((int) event.getX() - startX) > ModUtils.dip2px(context, CLICKRANGE)
                        || Math.abs((int) event.getY() - startY) > ModUtils.dip2px(context, CLICKRANGE)) {
                    if (clickView != null) {
                        ((PictureTagView) clickView).setStatus(Status.Move);
                        clickView = null;
                    }
                }
                // Does nothing when the press missed every tag.
                moveView((int) event.getX(), (int) event.getY());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Places a marker centred on (x, y), clamped to [0, realWidth - bitmap width] horizontally and
     * the same way vertically. It then shows the activity's bottom layout and toggles the soft
     * keyboard.
     */
    public void addPoint(int x, int y) {
        pointImg = new ImageView(context);
        // 给pointImg 一个默认的图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.brand_tag_point_white_bg);
        pointImg.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams ly = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margins set below still apply, because the same params object stays attached to
        // pointImg until addView.
        pointImg.setLayoutParams(ly);
        // 图片的位置信息 小圆点的位置根据宽高的一半移动位置
        radiusWidth = bitmap.getWidth() / 2;
        radiusHeight = bitmap.getHeight() / 2;
        if (x < radiusWidth) {
            ly.leftMargin = 0;
        } else {
            ly.leftMargin = x - radiusWidth;
        }
        // The right-edge clamp runs last, e.g. width 20, realWidth 500, x 495 gives 485 first and
        // then 480.
        if (x > realWidth - bitmap.getWidth()) {
            ly.leftMargin = realWidth - bitmap.getWidth();
        }

        if (y < radiusHeight) {
            ly.topMargin = 0;
        } else {
            ly.topMargin = y - radiusHeight;
        }
        if (y > realHeight - bitmap.getHeight()) {
            ly.topMargin = realHeight - bitmap.getHeight();
        }

        this.addView(pointImg);
        ((PictureTagActivity) context).disposeBottomLayout(true);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void removePoint() {
        if (pointImg != null) {
            this.removeView(pointImg);
        }
    }

    /**
     * Builds a tag view for the item and measures it unconstrained, so its natural width and
     * height are known before layout. For Right tags, the right end sits radiusWidth past
     * item.getX(); for Left tags, the left end sits radiusWidth before it. The tag is centred on
     * item.getY(), and only the vertical position is clamped into [0, realHeight - height].
     */
    public void addItem(TagItem item) {

        RelativeLayout.LayoutParams ly;
        if (item.getDirection() == Direction.Right) {
            view = new PictureTagView(getContext(),
                    item.getDirection(), item.getText(), item);
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            if (view != null) {
                view.measure(w, h);
            }
            // 获取宽高
            int height = view.getMeasuredHeight();
            int width = view.getMeasuredWidth();
            ElneriaLog.i("md5", width + "wwww");
            ElneriaLog.i("md5", height + "hhhh");
            ly = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            ly.leftMargin = item.getX() - width + radiusWidth;
            ly.topMargin = item.getY() - height / 2;
            // e.g. y 10, height 60 gives -20, clamped to 0.
            if (ly.topMargin < 0) {
                ly.topMargin = 0;
            } else if (ly.topMargin + height > realHeight) {
                ly.topMargin = realHeight - height;
            }
        } else {
            view = new PictureTagView(getContext(),
                    item.getDirection(), item.getText(), item);
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            int height = view.getMeasuredHeight();
            int width = view.getMeasuredWidth();
            ly = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            ly.leftMargin = item.getX() - radiusWidth;
            ly.topMargin = item.getY() - height / 2;
            if (ly.topMargin < 0) {
                ly.topMargin = 0;
            } else if (ly.topMargin + height > realHeight) {
                ly.topMargin = realHeight - height;
            }
        }
        this.addView(view, ly);
        // The marker placed by addPoint is replaced by the real tag.
        removeView(pointImg);
        StatisticsManager.statistics((ElneriaApplication) context.getApplicationContext(), 61900, 61901, 1, "");
    }

    /**
     * Each axis is checked on its own. If the new edge would leave the bounds, that axis keeps the
     * tag's current position rather than snapping to the edge, e.g. start left 50 and a drag of
     * -60 gives -10, so the left stays put.
     */
    private void moveView(int x, int y) {
        if (touchView == null) {
            return;
        }
        RelativeLayout.LayoutParams ly = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ly.leftMargin = x - startX + startTouchViewLeft;
        ly.topMargin = y - startY + startTouchViewTop;
        if (ly.leftMargin < 0 || ly.leftMargin + touchView.getWidth() > realWidth) {
            ly.leftMargin = touchView.getLeft();
        }

        if (ly.topMargin < 0 || ly.topMargin + touchView.getHeight() > realHeight) {
            ly.topMargin = touchView.getTop();
        }
        touchView.setLayoutParams(ly);
    }

    /**
     * 判断在touch区域内是否有view
     */
    // 得到view的坐标，判断点击坐标是否在view的区域以内！
    private boolean hasView(int x, int y) {
        // 获取父控件下所有的子控件
        for (int i = 0; i < getChildCount(); i++) {
            // Returns the first PictureTagView in child order whose bounds hold the point. Other
            // children, such as the picture and point markers, are ignored.
            View child = getChildAt(i);
            if (child instanceof PictureTagView) {
                int childX = (int) child.getX();
                int childY = (int) child.getY();
                int childRight = child.getRight();
                int childBottom = child.getBottom();
                Rect rect = new Rect(childX, childY, childRight, childBottom);
                if (rect.contains(x, y)) {
                    touchView = child;
                    // Moving the hit tag to the front draws it above overlapping tags and changes
                    // the child order for later hit tests.
                    touchView.bringToFront();
                    return true;
                }
            }
        }
        touchView = null;
        return false;
    }

    private Direction getDirection(int x, int y) {
        // Points at or right of the centre give Right, e.g. realWidth 500: x 250 is Right, 249 is
        // Left.
        if (x > realWidth * 0.5) {
            return Direction.Right;
        } else if (x == realWidth * 0.5) {
            return Direction.Right;
        } else {
            return Direction.Left;
        }
    }

    public void disposeChangePicture(SimpleDraweeView view) {
        // Clears old tags, markers and picture, and adds the new picture first so it sits beneath
        // the tags rebuilt from the stored list.
        removeAllViews();
        addView(view);
        for (TagItem item : Bimp.tempSelectBitmap.get(position).getTagList()) {
            addItem(item);
        }
    }
}
