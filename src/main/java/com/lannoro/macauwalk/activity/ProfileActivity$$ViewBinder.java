/*
 * Links ProfileActivity's view fields and click handlers to the views in its layout. bind looks up
 * each id through the finder, casts the view to the field's type and stores it on the target. Five
 * of the views also get a click listener that calls a target method: selectHeadImage,
 * editNickname, editPassword, editGender or toLogout. unbind clears the eleven fields again, so
 * bind must run before the activity touches any of them.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;

public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local variable is reused for every lookup, and each anonymous listener calls the
        // target directly instead of reading this variable.
        View view;
        // findRequiredView throws if the id is absent from source, using the quoted description in
        // the message, so a layout missing any of these ids stops bind partway.
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'swipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.cardview, "field 'cardview'");
        // cardview is declared as a plain View, so it is stored without a castView call.
        target.cardview = view;
        view = finder.findRequiredView(source, R.id.head_image, "field 'headImage' and method 'selectHeadImage'");
        target.headImage = finder.castView(view, R.id.head_image, "field 'headImage'");
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so a
        // fast double tap calls selectHeadImage once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectHeadImage();
            }
        });
        view = finder.findRequiredView(source, R.id.nickname_textview, "field 'nicknameTextview'");
        target.nicknameTextview = finder.castView(view, R.id.nickname_textview, "field 'nicknameTextview'");
        view = finder.findRequiredView(source, R.id.gender_textview, "field 'genderTextview'");
        target.genderTextview = finder.castView(view, R.id.gender_textview, "field 'genderTextview'");
        view = finder.findRequiredView(source, R.id.mobile_textview, "field 'mobileTextview'");
        target.mobileTextview = finder.castView(view, R.id.mobile_textview, "field 'mobileTextview'");
        view = finder.findRequiredView(source, R.id.editPictureLayout, "field 'editPictureLayout'");
        target.editPictureLayout = finder.castView(view, R.id.editPictureLayout, "field 'editPictureLayout'");
        // The nickname row both fills a field and gets a listener, so its description names the
        // field and the method.
        view = finder.findRequiredView(source, R.id.nicknameLayout, "field 'nicknameLayout' and method 'editNickname'");
        target.nicknameLayout = finder.castView(view, R.id.nicknameLayout, "field 'nicknameLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.editNickname();
            }
        });
        view = finder.findRequiredView(source, R.id.mobileLayout, "field 'mobileLayout'");
        target.mobileLayout = finder.castView(view, R.id.mobileLayout, "field 'mobileLayout'");
        view = finder.findRequiredView(source, R.id.passwordLayout, "field 'passwordLayout' and method 'editPassword'");
        target.passwordLayout = finder.castView(view, R.id.passwordLayout, "field 'passwordLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.editPassword();
            }
        });
        view = finder.findRequiredView(source, R.id.genderLayout, "field 'genderLayout' and method 'editGender'");
        target.genderLayout = finder.castView(view, R.id.genderLayout, "field 'genderLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.editGender();
            }
        });
        // The logout button has no field, only a listener, which is why unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.btn_logout, "method 'toLogout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.toLogout();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled; the listeners set in bind stay attached to their views.
        target.swipeRefreshLayout = null;
        target.cardview = null;
        target.headImage = null;
        target.nicknameTextview = null;
        target.genderTextview = null;
        target.mobileTextview = null;
        target.editPictureLayout = null;
        target.nicknameLayout = null;
        target.mobileLayout = null;
        target.passwordLayout = null;
        target.genderLayout = null;
    }
}
