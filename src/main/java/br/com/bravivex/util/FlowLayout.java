package br.com.bravivex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when the next one does not fit.
 */
public class FlowLayout extends ViewGroup {

    private int espaco;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        espaco = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int limite = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int alturaLinha = 0;
        int larguraUsada = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View filho = getChildAt(i);
            if (filho.getVisibility() == GONE) {
                continue;
            }
            measureChild(filho, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + filho.getMeasuredWidth() > limite) {
                x = 0;
                y += alturaLinha + espaco;
                alturaLinha = 0;
            }
            x += filho.getMeasuredWidth();
            larguraUsada = Math.max(larguraUsada, x);
            x += espaco;
            alturaLinha = Math.max(alturaLinha, filho.getMeasuredHeight());
        }
        int largura = larguraUsada + getPaddingLeft() + getPaddingRight();
        int altura = y + alturaLinha + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(largura, widthMeasureSpec), resolveSize(altura, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int limite = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int alturaLinha = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View filho = getChildAt(i);
            if (filho.getVisibility() == GONE) {
                continue;
            }
            int w = filho.getMeasuredWidth();
            int h = filho.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > limite) {
                x = getPaddingLeft();
                y += alturaLinha + espaco;
                alturaLinha = 0;
            }
            filho.layout(x, y, x + w, y + h);
            x += w + espaco;
            alturaLinha = Math.max(alturaLinha, h);
        }
    }
}
