// The view accessors that the Kotlin Android Extensions plugin generated for
// R.layout.recyclerview_shopping_item (no such plugin is in this build).
package kotlinx.android.synthetic.main.recyclerview_shopping_item.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.facebook.drawee.view.SimpleDraweeView
import com.torrolix.guides.R

/**
 * Each accessor runs findViewById again on every read and caches nothing, so code that uses a view
 * repeatedly should keep it in a local. The declared type is what findViewById casts to, so a view
 * of another class under that id fails at the call site. txt_title also exists in the menu item
 * package, and the import decides which one is used.
 */
val View.btn_link: Button get() = findViewById(R.id.btn_link)
val View.txt_title: TextView get() = findViewById(R.id.txt_title)
val View.txt_content: TextView get() = findViewById(R.id.txt_content)
val View.img_ads: ImageView get() = findViewById(R.id.img_ads)
val View.txt_retails: TextView get() = findViewById(R.id.txt_retails)
val View.txt_china: TextView get() = findViewById(R.id.txt_china)
val View.img_china: ImageView get() = findViewById(R.id.img_china)
val View.img_shopping: SimpleDraweeView get() = findViewById(R.id.img_shopping)
val View.ad_fl: CardView get() = findViewById(R.id.ad_fl)
