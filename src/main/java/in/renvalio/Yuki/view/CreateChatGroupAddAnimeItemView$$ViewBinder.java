/*
 * Binds the check mark and name views of a CreateChatGroupAddAnimeItemView to its fields by id,
 * and unbind sets both back to null.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class CreateChatGroupAddAnimeItemView$$ViewBinder<T extends CreateChatGroupAddAnimeItemView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
        // The checkBox field is declared as a plain View, so no cast is needed here, unlike the
        // text view below.
        target.checkBox = view;
        view = finder.findRequiredView(source, R.id.animeNameTextView, "field 'animeNameTextView'");
        target.animeNameTextView = finder.castView(view, R.id.animeNameTextView, "field 'animeNameTextView'");
    }

    @Override public void unbind(T target) {
        target.checkBox = null;
        target.animeNameTextView = null;
    }
}
