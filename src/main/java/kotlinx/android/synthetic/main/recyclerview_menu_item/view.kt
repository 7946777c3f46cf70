// The view accessors that the Kotlin Android Extensions plugin generated for
// R.layout.recyclerview_menu_item (no such plugin is in this build).
package kotlinx.android.synthetic.main.recyclerview_menu_item.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.torrolix.guides.R

val View.img_menu: SimpleDraweeView get() = findViewById(R.id.img_menu)
val View.img_menu_side: ImageView get() = findViewById(R.id.img_menu_side)
val View.menu_content: LinearLayout get() = findViewById(R.id.menu_content)
val View.txt_title: TextView get() = findViewById(R.id.txt_title)
