/*
 * Connects the five views of one category-points row to the holder's fields, looking each one up
 * by id in the row view, and later clears those fields again. The constructor has to run first.
 * unbind works only once per binding, because it drops its reference to the holder and a second
 * call finds that reference already gone and throws.
 */
package com.zenrevel.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrevel.android.R;

/**
 * View binding for {@link com.zenrevel.android.ui.activity.UserCategoryPointsActivity.CategoryPointAdapter.CategoryPointVH},
 * located by ButterKnife through its class name.
 */
public class UserCategoryPointsActivity$CategoryPointAdapter$CategoryPointVH_ViewBinding
    implements Unbinder
{

  // region Fields
  private UserCategoryPointsActivity.CategoryPointAdapter.CategoryPointVH target;
  // endregion

  // region Constructors
  @UiThread
  public UserCategoryPointsActivity$CategoryPointAdapter$CategoryPointVH_ViewBinding( UserCategoryPointsActivity.CategoryPointAdapter.CategoryPointVH target, View source )
  {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the row or its
    // view has another type, so a layout change that drops one of these ids makes row creation
    // fail rather than leaving a null field.
    target.category_image = Utils.findRequiredViewAsType( source, R.id.category_image, "field 'category_image'", ImageView.class );
    target.category_name = Utils.findRequiredViewAsType( source, R.id.category_name, "field 'category_name'", TextView.class );
    target.level_image = Utils.findRequiredViewAsType( source, R.id.level_image, "field 'level_image'", ImageView.class );
    target.level_point = Utils.findRequiredViewAsType( source, R.id.level_point, "field 'level_point'", TextView.class );
    target.level_id = Utils.findRequiredViewAsType( source, R.id.level_id, "field 'level_id'", TextView.class );
  }
  // endregion

  // region Methods
  @Override
  @CallSuper
  public void unbind()
  {
    UserCategoryPointsActivity.CategoryPointAdapter.CategoryPointVH target = this.target;
    if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
    this.target = null;

    target.category_image = null;
    target.category_name = null;
    target.level_image = null;
    target.level_point = null;
    target.level_id = null;
  }
  // endregion
}
