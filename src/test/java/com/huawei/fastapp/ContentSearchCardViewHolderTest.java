/*
 * Inflates the content search card list item without attaching it and wraps it in a
 * ContentSearchCardViewHolder. It binds a one-item list holding a card with a package, a detail id
 * and extra info. It then checks that the card view inside the item received the detail id.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentSearchCardViewHolderTest {

    @Test
    public void boundCardGetsItsDetailId() {
        Application app = RuntimeEnvironment.getApplication();
        // The FrameLayout is passed so the inflater can build layout params from a parent, and
        // false keeps the item unattached.
        View item = LayoutInflater.from(app).inflate(com.alibaba.weex.R.layout.list_content_search_card_item,
                new FrameLayout(app), false);
        ContentSearchCardViewHolder holder = new ContentSearchCardViewHolder(item);
        ContentSearchCardData card = ContentSearchCardData.newBuilder()
                .setAppPkgName("com.example.card").setDetailId("detail-1").setExtraInfo("extra-1").build();

        // The explicit type argument makes the list one of base data items; index 0 picks the only
        // card.
        holder.bind(Collections.<ContentSearchBaseData>singletonList(card), 0);

        ContentSearchCardView cardView = item.findViewById(com.alibaba.weex.R.id.cvContentSearchCard);
        assertEquals("detail-1", cardView.getCardDetailId());
    }
}
