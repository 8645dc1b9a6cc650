/*
 * Draws an endless rain of math symbols and digits. onSizeChanged builds an opaque offscreen
 * bitmap and gives each column a starting row. Each onDraw then shows that bitmap, covers it with
 * a nearly transparent layer that fades older characters, adds one new character per column and
 * calls invalidate() to request the next frame.
 */
package com.taldevo.arithmeticoperations.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.taldevo.arithmeticoperations.R;

import java.util.Random;

public class MatrixEffect extends View {


    private int fontSize = 40;
    private char[] characters = ("+-*/{([])}%0123456789√").toCharArray();
    private Canvas canvas;
    private Bitmap canvasBmp;
    private Paint paintTxt = new Paint();
    private Paint paintBg;
    private Paint paintBgBmp;
    private Paint paintInitBg;

    private int width, height;
    private int[] txtPosByColumn;
    private int columnSize;
    private static final Random RANDOM = new Random();

    public MatrixEffect(Context context, AttributeSet attrs) {
        super(context, attrs);

        paintTxt.setStyle(Paint.Style.FILL);
        paintTxt.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        paintTxt.setTextSize(fontSize);

        paintBg = new Paint();
        paintBg.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        // Alpha 5 of 255 makes each fade pass faint, so a character lingers for many frames and
        // leaves a trail.
        paintBg.setAlpha(5);
        paintBg.setStyle(Paint.Style.FILL);

        paintBgBmp = new Paint();
        paintBgBmp.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

        paintInitBg = new Paint();
        paintInitBg.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        paintInitBg.setAlpha(255);
        paintInitBg.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        canvasBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(canvasBmp);
        canvas.drawRect(0, 0, width, height, paintInitBg);

        // One column per fontSize pixels: a width of 1080 gives 27. The array's spare last slot
        // starts at row 0 and is drawn at x = 1080.
        columnSize = width / fontSize;
        txtPosByColumn = new int[columnSize + 1];
        for (int i = 0; i < columnSize; i++)
            txtPosByColumn[i] = RANDOM.nextInt(height / 2) + 1;


    }

    private void drawText() {

        for (int i = 0; i < txtPosByColumn.length; i++) {
            canvas.drawText("" + characters[RANDOM.nextInt(characters.length)], i * fontSize, txtPosByColumn[i] * fontSize, paintTxt);
            // Past the bottom, a column restarts with a 2.5% chance per frame, which keeps columns
            // out of step; after the reset to 0 and the increment, it draws at row 1.
            if (txtPosByColumn[i] * fontSize > height && Math.random() > 0.975) txtPosByColumn[i] = 0;
            txtPosByColumn[i]++;
        }
    }

    private void drawCanvas() {
        canvas.drawRect(0, 0, width, height, paintBg);

        drawText();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //drawa il bitmap
        canvas.drawBitmap(canvasBmp, 0, 0, paintBgBmp);

        drawCanvas();

        invalidate();
    }
}
