/*
 * Hosts a Mosby MVI presenter inside a ConstraintLayout by forwarding window attach and detach and
 * instance state saving and restoring to a ViewGroupMviDelegateImpl. This layout acts as both the
 * delegate's view and its callback. The delegate reaches ConstraintLayout's own state handling
 * through the superOn methods.
 */
package ru.ralvodex.utair.ui.mvi

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet

import com.hannesdorfmann.mosby3.ViewGroupMviDelegate
import com.hannesdorfmann.mosby3.ViewGroupMviDelegateCallback
import com.hannesdorfmann.mosby3.ViewGroupMviDelegateImpl
import com.hannesdorfmann.mosby3.mvi.MviPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

abstract class MviConstraintLayout<V: MvpView, P : MviPresenter<V, *>> : ConstraintLayout, ViewGroupMviDelegateCallback<V, P>, MvpView {

	private var mvpDelegate: ViewGroupMviDelegate<V, P>? = null
	private var isRestoringViewState = false

	/**
	 * Built on first access and then reused, so every lifecycle call below goes to the same
	 * delegate.
	 */
	private val mviDelegate: ViewGroupMviDelegate<V, P>
		get() {
			if (mvpDelegate == null) {
				mvpDelegate = ViewGroupMviDelegateImpl(this, this, true)
			}

			return mvpDelegate!!
		}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		mviDelegate.onAttachedToWindow()
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		mviDelegate.onDetachedFromWindow()
	}

	/**
	 * There is no super call here, because the delegate reaches the base implementation through
	 * superOnSaveInstanceState.
	 */
	@SuppressLint("MissingSuperCall")
	override fun onSaveInstanceState(): Parcelable? =
			mviDelegate.onSaveInstanceState()

	@SuppressLint("MissingSuperCall")
	override fun onRestoreInstanceState(state: Parcelable) {
		mviDelegate.onRestoreInstanceState(state)
	}

	/**
	 * This is an unchecked cast, so a subclass must itself implement V.
	 */
	override fun getMvpView(): V =
			this as V

	override fun superOnSaveInstanceState(): Parcelable? =
			super.onSaveInstanceState()

	override fun superOnRestoreInstanceState(state: Parcelable) {
		super.onRestoreInstanceState(state)
	}

	override fun setRestoringViewState(restoringViewState: Boolean) {
		isRestoringViewState = restoringViewState
	}
}
