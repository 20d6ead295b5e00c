package android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A buy button that carries the id and the type ("subs" or "inapp") of the offer it buys, so one
 * click listener serves every offer of DisableAdvertisingFragment.
 */
public class SkuButton extends android.support.v7.widget.AppCompatButton {

    private String skuId;
    private String skuType;

    public SkuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkuButton(Context context) {
        super(context);
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }
}
