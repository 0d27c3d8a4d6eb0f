/*
 * Shows a set of photo paths, each with a remove button, and reports removals to a listener
 * instead of deleting them itself. The paths sit in an adapter-owned list that setValues replaces
 * and addMorePhotos appends to. Asset paths load through Glide as URIs, and every other path goes
 * through AppUtils.loadImage. The is_edit flag changes how remote photos are reported on removal,
 * and removePosition drops an entry and refreshes the view.
 */
package com.zenrevel.android.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenrevel.android.R;
import com.zenrevel.android.utils.AppUtils;

import java.util.ArrayList;

public class EventPhotoAdapter extends RecyclerView.Adapter<EventPhotoAdapter.ViewHolder> {

   private final OnEventPhotoItemListener mListener;
   /**
    * Owned by the adapter: setValues and addMorePhotos copy entries in, so later changes to the
    * caller's list do not show here.
    */
   private ArrayList<String> mValues = new ArrayList<>();
   private boolean is_edit;
   private Context context;

   public EventPhotoAdapter (Context context, OnEventPhotoItemListener listener) {
      this.context = context;
      mListener = listener;
   }

   public EventPhotoAdapter (OnEventPhotoItemListener listener) {
      mListener = listener;
   }

   public void setIs_edit (boolean is_edit) {
      this.is_edit = is_edit;
   }

   @Override
   public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_event_photo_item, parent, false);
      return new ViewHolder(view);
   }

   /**
    * notifyItemRemoved triggers the removal animation and notifyDataSetChanged then rebinds every
    * row. position must be in 0..size-1, or ArrayList.remove throws.
    */
   public void removePosition (int position) {
      mValues.remove(position);
      notifyItemRemoved(position);
      notifyDataSetChanged();
   }

   @Override
   public void onBindViewHolder (final ViewHolder holder, int position) {
      // Every bind hides the add button and shows the remove button, because rows are recycled and
      // no row here is bound as an add row.
      holder.add_photo.setVisibility(View.GONE);
      holder.remove.setVisibility(View.VISIBLE);
      // Paths containing android_asset are parsed as URIs for Glide; any other string, such as an
      // http URL, goes to AppUtils.loadImage.
      if (mValues.get(position).contains("android_asset"))
         Glide.with(holder.image.getContext()).load(Uri.parse(mValues.get(position))).into(holder.image);
      else
         AppUtils.loadImage(holder.image.getContext(), mValues.get(position), holder.image);
      holder.remove.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick (View v) {
            // The position is read at click time so it stays correct after earlier rows are
            // removed. In edit mode an "http" photo is reported as not local; otherwise the flag
            // is true only for asset paths. A tap before the next layout after a removal has no
            // position and is ignored.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
               return;
            if (is_edit && mValues.get(holder.getAdapterPosition()).startsWith("http"))
               mListener.removePhoto(holder.getAdapterPosition(), false);
            else
               mListener.removePhoto(holder.getAdapterPosition(), mValues.get(holder.getAdapterPosition())
                     .contains("android_asset"));
         }
      });
   }

   @Override
   public int getItemCount () {
      return mValues.size();
   }

   public void setValues (ArrayList<String> mValues) {
      this.mValues.clear();
      this.mValues.addAll(mValues);
      notifyDataSetChanged();
   }

   public void addMorePhotos (ArrayList<String> mValues) {
      this.mValues.addAll(mValues);
      notifyDataSetChanged();
   }

   /**
    * removePhoto receives the row position and whether the photo is local. addMorePhoto is not
    * called from this adapter.
    */
   public interface OnEventPhotoItemListener {
      void removePhoto (int position, boolean is_local_file);

      void addMorePhoto ();
   }

   public class ViewHolder extends RecyclerView.ViewHolder {
      public final View mView;
      public final ImageView image;
      public final ImageView remove;
      public final ImageView add_photo;

      public ViewHolder (View view) {
         super(view);
         mView = view;

         remove = (ImageView) mView.findViewById(R.id.remove);
         image = (ImageView) mView.findViewById(R.id.image);
         add_photo = (ImageView) mView.findViewById(R.id.add_photo);
      }
   }
}
