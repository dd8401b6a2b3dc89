// Stand-in for BGAQRCode-Android's ScanBoxView (cn.bingoogolapple, not served): dims the preview
// around the scan box (square, or a wide flat box in barcode style) and shows the tip text below it.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ScanBoxView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tipText = "将二维码/条码放入框内，即可自动扫描";
    private boolean barcodeStyle;

    public ScanBoxView(Context context) {
        super(context);
        maskPaint.setColor(0x60000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }

    public void setBarcodeStyle(boolean barcodeStyle) {
        this.barcodeStyle = barcodeStyle;
        invalidate();
    }

    /**
     * Only the dim mask, a plain outline and the tip are drawn here, unlike the library's scan
     * box, which also draws corner marks and an animated scan line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int boxW = (int) (w * (barcodeStyle ? 0.8f : 0.65f));
        int boxH = barcodeStyle ? boxW / 2 : boxW;
        int left = (w - boxW) / 2;
        int top = (h - boxH) / 2;
        canvas.drawRect(0, 0, w, top, maskPaint);
        canvas.drawRect(0, top + boxH, w, h, maskPaint);
        canvas.drawRect(0, top, left, top + boxH, maskPaint);
        canvas.drawRect(left + boxW, top, w, top + boxH, maskPaint);
        canvas.drawRect(left, top, left + boxW, top + boxH, framePaint);
        float y = top + boxH + textPaint.getTextSize() * 2;
        for (String line : tipText.split("\n")) {
            canvas.drawText(line, w / 2f, y, textPaint);
            y += textPaint.getTextSize() * 1.5f;
        }
    }
}
