/*
 * Draws a bitmap icon centred at the top of a button and moves the button's own text below it. The
 * icon comes from the custom "icon" attribute at construction and can be swapped at any time with
 * either setIcon overload, which redraws the button.
 */
package com.brivovel.education.Class;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.brivovel.education.R;

public class ImageTextButton extends Button {  
    private Bitmap bitmap = null;  
    private final String namespace = "http://www.javaeye.com/custom";   //xml文件中定义icon属性所用的命名空间  
    private int resourceId = 0;  
  
    @SuppressWarnings("deprecation")
	public ImageTextButton(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        this.setClickable(true);  
        // Without the attribute, R.drawable.icon is used.
        resourceId = attrs.getAttributeResourceValue(namespace, "icon", R.drawable.icon);  //icon是自定义的属性名称
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);  
        this.setTextSize(12); 
    }  
      
    protected void onDraw(Canvas canvas) {  
        // Example: a 100 px wide button and a 40 px wide bitmap give x = (100 - 40) >> 1 = 30.
        int x = (this.getMeasuredWidth() - bitmap.getWidth()) >> 1;  // x  坐标位置  
        int y = 0;                                                   // y 坐标位置  
        canvas.drawBitmap(bitmap, x, y, null);  
         
        // Shifts the text by half the height minus the text size in pixels. Example: height 80 and
        // text size 24 move it down 16 px.
        canvas.translate(0, (this.getMeasuredHeight() >> 1)-((int)this.getTextSize()));  
        super.onDraw(canvas);  
    }  
      
    //如果你需要动态改变button的图片，可调用此函数  
    public void setIcon(Bitmap bitmap) {  
        this.bitmap = bitmap;  
        invalidate();    //调用后，onDraw(Canvas canvas)方法会再次被调用  
    }  
    public void setIcon(int resourceId){
    	this.bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
    	invalidate();
    }
}
