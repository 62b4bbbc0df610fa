/*
 * Renders the widget's images as bitmaps: a 384-pixel square heart with its label, a 512 by 158
 * ribbon with the elapsed-time label, and a 512 square combining both. Each render draws an
 * optional asset image stretched to fill the canvas, then lays out text with a StaticLayout,
 * translating the canvas to place it and back afterwards. Images and fonts are used only when
 * WidgetSettingInterface finds their name; otherwise the background stays transparent and the font
 * is italic sans serif.
 */
package com.ixverio.lovelywidgetlite.Utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.ixverio.lovelywidgetlite.WidgetSettingInterface;
import com.ixverio.lovelywidgetlite.WidgetSettings;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    /**
     * Draws the source through a zero-saturation color matrix onto a new bitmap of the same size,
     * leaving the input unchanged.
     */
    public static Bitmap grayscaleBitmap(Bitmap bitmap){
        Bitmap grayscale = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(grayscale);
        Paint p = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        p.setColorFilter(filter);
        c.drawBitmap(bitmap, 0, 0, p);
        return grayscale;
    }
    
    /**
     * Greys first, then multiplies every pixel by color, so brightness follows the original and
     * hue follows color: grey 128 times pure red gives about (128, 0, 0).
     */
    public static Bitmap applyColorToBitmap(Bitmap bitmap, int color){
        Bitmap bitmapGrey = grayscaleBitmap(bitmap);

        Canvas canvas1 = new Canvas(bitmapGrey);
        canvas1.drawColor(color, PorterDuff.Mode.MULTIPLY);
        return bitmapGrey;
    }


    public static Bitmap drawHeart(Context context, WidgetSettings settings){
        // drawHeartWithRibbon centers this 384 square on its 512 canvas, so resizing here changes
        // that offset.
        Bitmap b = Bitmap.createBitmap(384, 384, Bitmap.Config.ARGB_8888);
        WidgetSettingInterface wsi = new WidgetSettingInterface(context);
        Canvas canvas = new Canvas(b);
        //draw heart image
        if(settings.heartImage!=null &&
           !StringUtils.isEmpty(settings.heartImage) &&
           wsi.getHeartImageIndex(settings.heartImage)>=0){

            // Copied to a mutable ARGB_8888 bitmap and stretched to 384 by 384 without filtering,
            // ignoring aspect ratio.
            Bitmap heart = settings.getHeartImage(context).copy(Bitmap.Config.ARGB_8888, true);
            Bitmap scaled = Bitmap.createScaledBitmap(heart, 384, 384, false);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            canvas.drawBitmap(scaled, 0, 0, paint);
        }


        //draw centered label at widget
        if(settings.label!=null && !StringUtils.isEmpty(settings.label)){
            TextPaint textPaint = new TextPaint();
            textPaint.setShadowLayer(1, 0, 1, Color.BLACK);
            textPaint.setAntiAlias(true);
            textPaint.setFakeBoldText(settings.heartTextBold);

            if(settings.heartLabelFont!=null &&
               !StringUtils.isEmpty(settings.heartLabelFont)&&
               wsi.getFontIndex(settings.heartLabelFont)>=0){
                Typeface custom_font = Typeface.createFromAsset( context.getAssets(), settings.heartLabelFont);
                textPaint.setTypeface(custom_font);
            }else{
                textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
            }

            textPaint.setColor(settings.heartTextColor);
            textPaint.setTextSize(settings.heartTextSize);

            // Wraps to the full 384-pixel width with each line centered.
            StaticLayout textLayout = new StaticLayout(settings.label, textPaint, b.getWidth(),
                                                        Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            // Centers vertically, then lifts 20 pixels: a 60-pixel layout gives 192 - 30 - 20 =
            // 142.
            int dy = b.getHeight() / 2 - textLayout.getHeight() / 2;
            dy = dy - 20; //move up
            canvas.translate( 0, dy);
            textLayout.draw(canvas);

           //back translate
            canvas.translate( 0, (-1)*dy);
        }
        return b;
    }



    public static Bitmap drawRibbon(Context context, WidgetSettings settings){
        // drawHeartWithRibbon relies on this 158-pixel height to sit the ribbon on the bottom
        // edge.
        Bitmap b = Bitmap.createBitmap(512, 158, Bitmap.Config.ARGB_8888);
        WidgetSettingInterface wsi = new WidgetSettingInterface(context);
        Canvas canvas = new Canvas(b);
        //draw ribbon image
        int ribbonIndex = wsi.getRibbonImageIndex(settings.ribbonImage);
        boolean ribbonIsSet = false;
        if(settings.ribbonImage!=null &&
           !StringUtils.isEmpty(settings.ribbonImage) &&
           ribbonIndex>=0){

            ribbonIsSet = true;
            Bitmap ribbon = settings.getRibbonImage(context).copy(Bitmap.Config.ARGB_8888, true);
            Bitmap scaledRibbon = Bitmap.createScaledBitmap(ribbon, 512, 158, false);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            canvas.drawBitmap(scaledRibbon, 0, 0, paint);
        }


        if(settings.firstDate!=null){
            String label = DateUtils.getDateLabelDistance(context, settings.firstDate);

            TextPaint textPaint = new TextPaint();
            textPaint.setShadowLayer(1, 0, 1, Color.BLACK);
            textPaint.setAntiAlias(true);
            textPaint.setFakeBoldText(settings.ribbonTextBold);

            if(settings.ribbonLabelFont!=null &&
               !StringUtils.isEmpty(settings.ribbonLabelFont)&&
               wsi.getFontIndex(settings.ribbonLabelFont)>=0){
                Typeface custom_font = Typeface.createFromAsset( context.getAssets(), settings.ribbonLabelFont);
                textPaint.setTypeface(custom_font);
            }else{
                textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
            }

            textPaint.setColor(settings.ribbonTextColor);
            textPaint.setTextSize(settings.ribbonTextSize);

            // With a ribbon image, text wraps within 256 pixels, half the bitmap; without one it
            // may use all 512.
            int width = ribbonIsSet ? b.getWidth()/2 : b.getWidth();
            StaticLayout textLayout = new StaticLayout(label, textPaint, width ,
                                                        Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            // Vertical nudge for two ribbon assets matched by file-name suffix; other ribbons stay
            // centered.
            int fixY = 0;
            if(!StringUtils.isEmpty(settings.ribbonImage)){
                if(settings.ribbonImage.endsWith("ribbon_1.png")){
                    fixY = 20;
                }else if(settings.ribbonImage.endsWith("ribbon_11.png")){
                    fixY = -20;
                }
            }

            // Centers the layout box: with a ribbon, dx = 256 - 128 = 128; with a 40-pixel text
            // height and no nudge, dy = 79 - 20 = 59.
            int dx = b.getWidth() / 2 - textLayout.getWidth() / 2;
            int dy = b.getHeight() / 2 - textLayout.getHeight() / 2 + fixY;
            canvas.translate( dx, dy);

            textLayout.draw(canvas);

            //back translate
            canvas.translate( dx*(-1), dy*(-1));

        }
        return b;
    }


    public static Bitmap drawHeartWithRibbon(Context context, WidgetSettings settings){
        Bitmap b = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(b);
        //draw heart

        Bitmap heart = drawHeart(context, settings);
        // 256 - 192 = 64 centers the heart; it uses the height, which equals the width for the
        // square heart.
        int dxH =  b.getWidth()/2 - heart.getHeight()/2;
        canvas.drawBitmap(heart, dxH, 0, paint);
        // The intermediate bitmaps are recycled once drawn, as nothing uses them afterwards.
        heart.recycle();
        //draw ribbon

        Bitmap ribbon = drawRibbon(context, settings);
        // y = 354 puts the 158-pixel ribbon flush with the bottom (354 + 158 = 512), overlapping
        // the heart's lowest 30 pixels.
        canvas.drawBitmap(ribbon, 0, 354, paint);
        ribbon.recycle();

        return b;
    }


    /**
     * Returns null when the asset cannot be opened or decoded, so callers must check the result.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }

        return bitmap;
    }
}
