/*
 * Builds a screen of cards, each a title above rows that are either tappable actions or name/value
 * properties. onCreate must run first: it picks the dark or light theme before inflating the
 * layout, then stores the root container that inflateCard uses as the layout parent. Subclasses
 * call inflateCard, then fill the holder's container with action or property rows. Action rows
 * record an analytics name on each tap before running their own listener.
 */
package app.links

import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.analytics.AnalyticsManager
import app.text.format.TransitFormat
import app.ui.base.BaseActivity
import app.ui.binding.CardGroupBinding
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import app.theme.ThemeUtils

abstract class CardActivity : BaseActivity() {

    // Logs the action name before forwarding the click.
    private class ActionClickListener internal constructor(private val actionName: String, private val listener: View.OnClickListener) : View.OnClickListener {
        override fun onClick(it: View) {
            // Logging comes first, so the tap is recorded even if the forwarded listener throws or
            // finishes the activity.
            AnalyticsManager.instance.logButtonAction(actionName)
            listener.onClick(it)
        }
    }

    class CardHolder(val binding: CardGroupBinding)

    var rootView: ViewGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be set before setContentView, or the layout would inflate with the
        // manifest theme's attributes.
        setTheme(when {
            App.getInstance().isDarkTheme -> R.style.Theme_Secondary_Dark
            else -> R.style.Theme_Secondary_Light
        })
        setContentView(R.layout.activity_card)
        TransitFormat.updateLocale(this)
        // rootView stays null until this runs, so a card inflated earlier gets no parent layout
        // params.
        rootView = findViewById(R.id.root)

        supportActionBar?.apply {
            elevation = 0f
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        // The toolbar up arrow just closes this screen; any other item falls through to the
        // superclass.
        android.R.id.home -> {
            finish()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    fun inflateCard(title: CharSequence, listener: View.OnClickListener?): CardHolder {
        // Passing false means rootView only supplies layout params, so the caller must add
        // binding.root itself.
        val binding = CardGroupBinding.inflate(layoutInflater, rootView, false)
        return CardHolder(binding).also {
            it.binding.titleView.text = title
            it.binding.helpButton.visibility = View.GONE
        }
    }

    fun addIntentAction(holder: CardHolder, icon: Int, title: String, intent: Intent, analyticsCategory: String) {
        // The intent and title are wrapped in a ShareClickListener, which then gets the same
        // analytics wrapping as any other action.
        addActionToCard(holder, icon, title, ShareClickListener(this, intent, title), analyticsCategory)
    }

    fun addActionToCard(holder: CardHolder, @DrawableRes icon: Int, title: String, listener: View.OnClickListener, analyticsCategory: String) {
        addActionRow(holder.binding.containerView, icon, title, listener, analyticsCategory)
    }

    fun addActionRow(parent: ViewGroup, @DrawableRes icon: Int, title: String, listener: View.OnClickListener, analyticsCategory: String) {
        val group = layoutInflater.inflate(R.layout.card_row_action, parent, false) as ViewGroup
        parent.addView(group)
        group.findViewById<TextView>(R.id.name)?.apply {
            // An icon of 0 leaves the start side empty, and the trailing chevron is always shown.
            setCompoundDrawablesWithIntrinsicBounds(icon, 0, R.drawable.card_action_next_mtrl_alpha, 0)
            ThemeUtils.tintWithAttr(this, android.R.attr.textColorSecondary)
            text = title
        }
        // The listener sits on the whole row, not just the text, so the entire row can be tapped.
        group.setOnClickListener(ActionClickListener(analyticsCategory, listener))
    }

    fun addPropertyRow(holder: CardHolder, name: String, value: CharSequence) {
        val group = layoutInflater.inflate(R.layout.card_row_property, holder.binding.containerView, false) as ViewGroup
        holder.binding.containerView.addView(group)
        group.findViewById<TextView>(R.id.name)?.text = name
        group.findViewById<TextView>(R.id.value)?.apply {
            text = value
            // Only Spanned values can carry links, so plain strings keep the default movement
            // method.
            if (value is Spanned) movementMethod = BetterLinkMovementMethod.getInstance()
        }
    }
}
