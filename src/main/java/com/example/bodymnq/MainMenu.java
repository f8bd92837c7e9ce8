/*
 * A custom View that draws text items and turns a finger lift on one of them into a listener
 * callback. The model attribute picks one of three layouts. BOTTOM draws the first item larger in
 * the center and splits the rest to its left and right. TOP shows player stats built by update().
 * RIGHT shows one item in a shaded rounded box. onMeasure derives textSize from the width and the
 * total character count, and onDraw rebuilds the points hit list on every pass. onTouchEvent
 * matches the lift point against points, so it tests against whatever was last drawn, and index
 * and oldIndex track the current and previous highlight.
 */
package com.example.bodymnq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class MainMenu extends View {

    /**
     * Default BOTTOM items. init replaces them for TOP and RIGHT, and update() replaces them again
     * with stats text, so getIndex(String) and the "健身房"/"更多" checks compare against whichever
     * array is current.
     */
    private String[] menuList=new String[]{"战斗","健身房","角色","背包","境界","技能","商店","锻造","更多"};

    private Paint paint;

    /**
     * 各菜单项的点击区域
     */
    private ArrayList<RectF> points;

    /**
     * 这个变量控制当前高亮的序号
     */
    private int index;
    /**
     * Previous value of index, saved before index changes in TOP mode and in executeEvent.
     */
    private int oldIndex;

    /**
     * init puts a no-op lambda here when no listener is passed, so the code-less constructors can
     * still fire callbacks.
     */
    private MenuListener.MainMenu listener;

    /**
     * 字体大小
     */
    private float textSize;
    /**
     * Padding of 20 px used both when measuring and when drawing, so changing it also moves every
     * hit rectangle.
     */
    private float space;

    //参考类型
    private final static int TOP=0;
    private final static int BOTTOM=1;
    private final static int RIGHT=2;

    /**
     * Read from styleable index 0 with BOTTOM as default; a value other than TOP, BOTTOM or RIGHT
     * makes onDraw draw nothing and leaves points empty.
     */
    private int model;
    private int normalColor;
    private int selectedColor;

    /**
     * Code-only constructor: attrs is null, so init reads the defaults BOTTOM and 40.
     */
    public MainMenu(Context context, MenuListener.MainMenu listener) {
        super(context);
        init(listener, null);
    }

    public MainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null, attrs);
    }

    public MainMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(null,attrs);
    }

    private void init(MenuListener.MainMenu menuListener,AttributeSet attrs) {
        // Indices 0 and 1 are positions within R.styleable.MainMenu, so reordering that styleable
        // changes which attribute lands in model and which in textSize.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MainMenu);
        model=a.getInt(0,BOTTOM);
        textSize=a.getFloat(1,40);
        a.recycle();
        switch (model){
            case TOP:
                // Five empty placeholders for the stats row; update() swaps in real text only once
                // player data is loaded and otherwise returns leaving these in place.
                menuList=new String[]{"","","","",""};
                update();
                break;
            case RIGHT:
                menuList=new String[]{"图鉴"};
                break;
        }

        paint=new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        index=0;
        points=new ArrayList<>();
        space=20;
        normalColor=Color.WHITE;
        selectedColor=Color.RED;
        if(menuListener==null){
            listener=(now,old)->{};
        }else {
            listener=menuListener;
        }
        // drawRight puts a shadow layer on a round rect, and the software layer makes that shadow
        // render for shapes and not just text.
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if(model!=RIGHT){
            String all="";
            for (String str:menuList){
                all+=str;
            }
            // Spreads the width over all characters after reserving 3*space per item. Example:
            // width 1080 with the nine default items (19 characters) gives (1080-540)/19 ≈ 28.4.
            textSize=(width-space*3*menuList.length)/all.length();
            // Floors the size, so the example above becomes 35; TOP uses the lower floor of 25.
            textSize=Math.max(model==TOP?25:35,textSize);
            // Only BOTTOM fixes its own height (35+80=115 in the example); TOP keeps the height it
            // was given.
            if(model==BOTTOM){
                height=(int)(textSize+space*4);
            }
        }else{
            paint.setTextSize(textSize);
            // Width comes from a fixed three-character sample plus four spaces and does not depend
            // on the item text.
            width=(int)(paint.measureText("商店商")+space*4);
            // Height is space*(n+3) + textSize*n; one item at size 40 gives 20*4+40 = 120.
            height=(int)(space*(menuList.length+4-1)+textSize*menuList.length);
        }
        //设置view的测量高度和宽度
        setMeasuredDimension(width, height);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Hit rectangles are rebuilt on each draw, so a touch before the first draw matches
        // nothing.
        points.clear();
        switch (model){
            case TOP:
                drawTop(canvas);
                break;
            case BOTTOM:
                drawBottom(canvas);
                break;
            case RIGHT:
                drawRight(canvas);
                break;
        }
    }
     private void drawBottom(Canvas canvas) {
         // The center item (index 0) is drawn at 1.5x the text size and centered both ways.
         paint.setTextSize(textSize*3/2);
         float width = paint.measureText(menuList[0]);
         float left = (getWidth() - width) / 2;
         paint.setColor(index == 0 ? selectedColor : normalColor);
         float top = (getHeight() + textSize*3/2) / 2;
         canvas.drawText(menuList[0],left,top,paint);
         points.add(new RectF(left,top-textSize,left+width,top));

         // Measured at the same 1.5x size as the center item, so the side slots start exactly at
         // its edges.
         float centerWidth = paint.measureText(menuList[0]);
         float centerLeft = (getWidth() - centerWidth) / 2;
         //左右角标记
         ArrayList<String> leftItems=new ArrayList<>();
         ArrayList<String> rightItems=new ArrayList<>();
         // Items 1,3,5,7 go left and 2,4,6,8 go right; with the defaults the left side gets 健身房,
         // 背包, 技能, 锻造.
         for (int i=1;i<menuList.length;i++){
             if((i-1)%2==0){
                 leftItems.add(menuList[i]);
             }else{
                 rightItems.add(menuList[i]);
             }
             //初始化对应的rect
             points.add(new RectF());
         }
         paint.setTextSize(textSize);
         float y=(getHeight() + textSize) / 2;
         // Slot width divides the space left of the center item (less a quarter of its width) by
         // the longer side's item count.
         float slotWidth=(centerLeft-centerWidth/4)/ Math.max(leftItems.size(),rightItems.size());
         float x =0;
         for (int i=0;i<leftItems.size();i++){
             // The left list is drawn reversed so item 1 sits nearest the center: with four items,
             // i=0 draws 锻造 at the far left and i=3 draws 健身房.
             String item=leftItems.get(leftItems.size()-1-i);
             x=slotWidth*i+(slotWidth-paint.measureText(item))/2;
             // The index is found by text, so two items with the same text would both map to the
             // first one.
             int itemIndex=getIndex(item);
             paint.setColor(itemIndex == this.index ? selectedColor : normalColor);
             canvas.drawText(item,x,y,paint);
             // Each side hit area spans the whole slot and the full view height, wider than the
             // text itself.
             points.set(itemIndex, new RectF(slotWidth*i,0,slotWidth*(i+1),getHeight()));
         }
         for (int i=0;i<rightItems.size();i++){
             String item=rightItems.get(i);
             x=getWidth()/2f+centerWidth/2+slotWidth*i+(slotWidth-paint.measureText(item))/2;
             int itemIndex=getIndex(item);
             paint.setColor(itemIndex == this.index ? selectedColor : normalColor);
             canvas.drawText(item,x,y,paint);
             points.set(itemIndex, new RectF(centerLeft+centerWidth+slotWidth*i,0,centerLeft+centerWidth+slotWidth*(i+1),getHeight()));
         }
     }

    /**
     * Returns the first position whose text equals name, or -1 when none does.
     */
    public int getIndex(String name){
        for (int i=0;i<menuList.length;i++){
            if(name.equals(menuList[i])){
                return i;
            }
        }
        return -1;
    }

    public int getIndex() {
        return index;
    }

    public String getIndexStr(){
        return menuList[index];
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * onMeasure recomputes textSize for TOP and BOTTOM, so a size set here only lasts in RIGHT
     * mode.
     */
    public void setTextSize(float size) {
        textSize=size;
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }


    /**
     * Lays items left to right, space apart, in normalColor only, so this row shows no highlight.
     */
    private void drawTop(Canvas canvas) {
        float left = space;
        float top = (getHeight() + textSize) / 2;
        paint.setColor(normalColor);
        paint.setTextSize(textSize);
        for (String s : menuList) {
            canvas.drawText(s,left,top,paint);
            points.add(new RectF(left,top-textSize,left+paint.measureText(s),top));
            left += paint.measureText(s)+space;
        }
    }

    private void drawRight(Canvas canvas) {
        // The shadow is set only for the background box and cleared before the text, so the text
        // is drawn without it.
        paint.setShadowLayer(10, 0, 3, 0x50000000);
        paint.setColor((0x80000000));
        canvas.drawRoundRect(space,space,getWidth()-space,getHeight()-space,10,10,paint);
        paint.setShadowLayer(0,0,0,0);

        paint.setColor(Color.WHITE);
        // The first item's baseline sits two spaces above the bottom, and later items stack upward
        // by textSize+space.
        float top=getHeight()-space-space;
        points.clear();
        for (String item:menuList){
            float left = (getWidth() - paint.measureText(item)) / 2;
            canvas.drawText(item,left,top,paint);
            // Hit area spans the full width and reaches space/2 beyond the text above and below.
            points.add(new RectF(0,top-textSize-space/2,getWidth(),top+space/2));
            top-=textSize+space;
        }
    }

    public void setListener(MenuListener.MainMenu listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lift is acted on; returning true for every event, including ACTION_DOWN, keeps
        // the rest of the gesture coming to this view.
        if(event.getAction()==MotionEvent.ACTION_UP) {
            PointF touch=new PointF(event.getX(), event.getY());
            for (int i = 0; i < points.size(); i++) {
                if(Unit.PointCompare(touch,points.get(i))) {
                    // Tapping the item already highlighted changes nothing, though TOP and RIGHT
                    // still report it below.
                    if (i != index) {
                        switch (model){
                            case TOP:
                                oldIndex = index;
                                index = i;
                                break;
                            // RIGHT keeps index as it is and relies on the report after the loop.
                            case RIGHT:
                                break;
                            case BOTTOM:
                                // While the body level is 0, tapping 健身房 opens the unlock dialog
                                // instead of switching to it.
                                if(menuList[i].equals("健身房")){
                                    //健身房未解锁时先弹出解锁条件
                                    if(MyApp.playerData.getPlayerBody().getLevel()==0){
                                        bodyShow(i);
                                        return true;
                                    }else{
                                        executeEvent(i);
                                        return true;
                                    }
                                }else{
                                    executeEvent(i);
                                    return true;
                                }
                        }
                        // Stops at the first hit rectangle that contains the point.
                        break;
                    }
                }
            }
            // TOP and RIGHT pass the current item as both the new and the old name.
            if(model==TOP||model==RIGHT){
                listener.onItemClick(menuList[index],menuList[index]);
            }
            return true;
        }
        return true;
    }

    private void executeEvent(int i) {
        // "更多" does not move the highlight and reports itself as both names.
        if(!menuList[i].equals("更多")){
            int lastIndex=index;
            oldIndex=lastIndex;
            // index is updated before the callback so a listener calling getIndex() sees the new
            // item.
            index=i;
            listener.onItemClick(menuList[i],lastIndex==-1?"":menuList[lastIndex]);
        }else{
            listener.onItemClick(menuList[i],menuList[i]);
        }
        invalidate();
    }

    /**
     * Only sets index without redrawing, and an unmatched name leaves index unchanged.
     */
    public void setIndex(String name) {
        for (int i=0;i<menuList.length;i++){
            if(menuList[i].equals(name)){
                index=i;
                return;
            }
        }
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    private void bodyShow(int i) {
        // 约束条件得到
        JsonArray cons = MyApp.daoSession.getBodyDataDao().load(Long.parseLong(1+"")).getCondition();
        JsonArray json = AttrsUnit.GetConditionStrAll(cons);
        StringBuilder stringBuilder=new StringBuilder();
        // locked is true when CompareCondition reports the conditions are not all met.
        boolean locked = !AttrsUnit.CompareCondition(cons);
        Unit.SetInfo(stringBuilder,"解锁需要满足以下条件:","#ffffff");
        for (int j = 0; j < json.size(); j++) {
            JsonObject obj=json.get(j).getAsJsonObject();
            // Each line shows name now/co, colored by whether that condition's has flag is set.
            Unit.SetInfo(stringBuilder,obj.get("name").getAsString()+obj.get("now").getAsString()+"/"+obj.get("co").getAsString(),obj.get("has").getAsBoolean()?"#ffffff":"ff0000");
        }
        AlterBuild.init(getContext())
                .setTittleText(locked?"健身房暂时无法解锁":"是否解锁健身房")
                .setTitleColor(locked?Color.RED:Color.BLACK)
                .setContentText(stringBuilder.toString())
                .setOkListener(v -> {
                    // While locked the OK button only closes the dialog; otherwise it levels the
                    // body up and then switches to the gym via executeEvent.
                    if(locked){
                        return;
                    }
                    //开始升级角色
                    MyApp.body.bodyLevelUp();
                    executeEvent(i);
                })
                .setOkText(locked?"确定":"解锁")
                .setCancelListener(()->{

                })
                .build();
    }

    public void update() {
        // This does nothing until player data is loaded. post and postInvalidate allow it to be
        // called off the UI thread.
        if (MyApp.playerAttack==null||MyApp.playerData==null) {
            return;
        }
        // Six entries in this order: name, plane, level, gold, power, crystals; TOP reports clicks
        // by these strings.
        ArrayList<String> list=new ArrayList<>();
        list.add(MyApp.playerData.getName());
        list.add("境界:"+AttrsUnit.GetPlaneAtStr(MyApp.playerData.getPla()));
        list.add("等级:"+AttrsUnit.removePoint(MyApp.playerData.getLevel()));
        list.add("金币:"+ AttrsUnit.GetPlayerAttrsStr(false,"金币")+" +");
        list.add("战力:" + AttrsUnit.GetNumberShow(AttrsUnit.ZDLCom(MyApp.playerAttack)));
        list.add("元晶:" + AttrsUnit.GetNumberShow(AttrsUnit.GetPlayerDataValue("元晶")));
        // The text size is recalculated from these strings on the measure pass that this requests.
        menuList=new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            menuList[i]=list.get(i);
        }
        // requestLayout is posted because it must run on the UI thread, while postInvalidate may
        // be called from any thread.
        post(this::requestLayout);
        postInvalidate();
    }
}
