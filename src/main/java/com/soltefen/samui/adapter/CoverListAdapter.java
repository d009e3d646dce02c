/*
 * Lists album templates as cover cards that can slide in and out, with a click callback. Each
 * created holder adds a spring to one shared SpringChain, and that spring's listener moves its
 * card's root horizontally, so the chain holds one spring per inflated row in creation order.
 * startShowItemAnim puts every card 110 dp to the left and drives the control spring at index 0 to
 * 0, and the chain pulls the others after it. startHideItemAnim drives that control spring back to
 * -110 dp. A click passes the template at the holder's position to the CoverListener, then briefly
 * shrinks the card.
 */
package com.soltefen.samui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltefen.samui.R;
import com.soltefen.samui.rest.model.AlbumTemplate;
import com.soltefen.samui.rest.model.AlbumTemplateDescription;
import com.soltefen.samui.util.DeviceUtil;

import java.util.List;

public class CoverListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AlbumTemplate> mTemplates;
    private CoverListener mListener;
    /**
     * Shared by all rows; this class adds springs but never removes them, so the chain grows with
     * each holder created.
     */
    private final SpringChain mSpringChain = SpringChain.create();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        final View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.preview_cover_list_item, viewGroup, false);
        mSpringChain.addSpring(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // The spring value is used directly as pixels of translation, and 0 is the card's
                // resting place.
                float mappedValue = (float) spring.getCurrentValue();
                root.setTranslationX(mappedValue);
            }
        });
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Nothing is bound until templates are set; getItemCount reports 0 until then.
        if (mTemplates != null) {
            AlbumTemplateDescription description = mTemplates.get(position).description;
            ViewHolder holder = (ViewHolder) viewHolder;

            ImageLoader.getInstance().displayImage(description.template, holder.image);
            holder.title.setText(description.title);
        }

    }

    @Override
    public int getItemCount() {
        return mTemplates == null ? 0 : mTemplates.size();
    }

    public void setTemplates(List<AlbumTemplate> templates) {
        mTemplates = templates;
    }

    public void setCoverListener(CoverListener listener) {
        mListener = listener;
    }

    public void startShowItemAnim() {
        List<Spring> springs = mSpringChain.getAllSprings();
        for (int i = 0; i < springs.size(); i++) {
            // Setting current values first makes every card start off to the left, even if an
            // earlier hide left it partway; at a density of 2 this is -220 px.
            springs.get(i).setCurrentValue(-DeviceUtil.dpToPx(110f));
        }
        // Only the control spring gets an end value; the chain passes the motion on to the later
        // springs.
        mSpringChain.setControlSpringIndex(0).getControlSpring().setEndValue(0);
    }

    public void startHideItemAnim() {
        mSpringChain.setControlSpringIndex(0).getControlSpring().setEndValue(-DeviceUtil.dpToPx(110f));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        View layout;
        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.photo_album_preview_cover_layout);
            image = (ImageView) itemView.findViewById(R.id.photo_album_preview_cover_image);
            title = (TextView) itemView.findViewById(R.id.photo_album_preview_cover_name);
            // Scales to 90% around a pivot 44 dp from the top-left corner; one repeat in REVERSE
            // mode plays it back, giving a 100 ms dip and a 100 ms return.
            final ScaleAnimation animation = new ScaleAnimation(1, 0.9f, 1, 0.9f,
                    DeviceUtil.dpToPx(44f), DeviceUtil.dpToPx(44f));
            animation.setDuration(100);
            animation.setRepeatCount(1);
            animation.setRepeatMode(Animation.REVERSE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing, not even the shrink animation.
                    if (mListener != null) {
                        AlbumTemplate albumTemplate = mTemplates.get(getPosition());
                        mListener.onClick(v, albumTemplate);
                        layout.startAnimation(animation);
                    }
                }
            });
        }
    }

    public interface CoverListener {
        void onClick(View view, AlbumTemplate template);
    }
}
