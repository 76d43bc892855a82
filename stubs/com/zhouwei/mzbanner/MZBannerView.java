// Stand-in for MZBannerView (com.zhouwei.mzbanner): shows all pages side by side, equally wide, and
// reports a tap on page i to the BannerPageClickListener. No indicator, no auto-play.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

public class MZBannerView extends LinearLayout {

    private BannerPageClickListener bannerPageClickListener;

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** This stand-in draws no indicator, so there is nothing to show or hide. */
    public void setIndicatorVisible(boolean visible) {
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        bannerPageClickListener = listener;
    }

    /** One page a data item, made by a holder from the creator and bound to the item. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setPages(List datas, MZHolderCreator creator) {
        removeAllViews();
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < datas.size(); i++) {
            MZViewHolder holder = creator.createViewHolder();
            View page = holder.createView(getContext());
            holder.onBind(getContext(), i, datas.get(i));
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bannerPageClickListener != null) {
                        bannerPageClickListener.onPageClick(view, position);
                    }
                }
            });
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, margin, margin, margin);
            addView(page, params);
        }
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }
}
