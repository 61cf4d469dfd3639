/*
 * Draws one horizontal row of a seat map from a SeatsLayout, with seat shapes, aisles that carry
 * the row number, and an optional header of column letters, and turns taps into seat clicks.
 * Setting layout sizes the per-column state arrays and requests layout. onMeasure then derives the
 * seat width, the gap between seats and the aisle widths from the offered width, and fills
 * startPositions and seatPath. Drawing and hit-testing both read startPositions, so they rely on a
 * measure pass after the layout is set. Per-column highlight, initials and lock state is changed
 * through setters that ignore calls meant for other rows.
 */
package ru.ralvodex.utair.ui.views.seats

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.androidext.dpToPxF
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.domain.models.common.seats.SeatsLayout
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.createTextPaint
import ru.ralvodex.utair.ui.util.getCenteredBaseline
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.getDrawableCompat
import ru.ralvodex.utair.ui.util.setIntrinsicBounds

/**
 * Custom view for a single seat row; the row index is in `row` and column indices run from 0 to
 * layout.lastColumn.
 */
class SeatRowView : View {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // seat map this row is drawn from
    var layout: SeatsLayout? = null
        set(value) {
            // Each array is recreated at columnCount size, so any earlier highlight, initials or
            // lock state is dropped. Assigning null only stores null and requests no new layout.
            field = value
            if (field != null) {
                startPositions = FloatArray(value!!.columnCount)
                assignedColumns = MutableList<String?>(value.columnCount) { null }
                columnHighlightState = (BooleanArray(value.columnCount).map { false }).toBooleanArray()
                lockedColumns = (BooleanArray(value.columnCount).map { false }).toBooleanArray()
                requestLayout()
            }
        }

    /**
     * Returns the left edge x computed in the last measure pass; column must be below columnCount
     * or the array access throws.
     */
    fun getStartPositionAtColumn(column: Int) = startPositions[column]
    fun getSeatWidth() = seatRectWidth

    /**
     * Calls are ignored for negative indices or for a row other than this one. A column at or past
     * columnCount throws. The view is redrawn only when the flag actually changes.
     */
    fun setSeatHighlight(row: Int, column: Int) {
        if (row < 0 || column < 0 || row != this.row) return
        if (!columnHighlightState[column]) {
            columnHighlightState[column] = true
            invalidate()
        }
    }

    /**
     * Stores the initials as the first character of the last name followed by the first character
     * of the first name, with "?" standing in for an empty part. For example, "Anna"/"Ivanova"
     * gives "IA", and ""/"Ivanova" gives "I?". When isAssigned is false the column is cleared to
     * null. Unlike the other setters, it always redraws.
     */
    fun setSeatAssigned(row: Int, column: Int, isAssigned: Boolean, firstName: String, lastName: String) {
        if (row < 0 || column < 0 || row != this.row) return
        val name = if (firstName.length > 0) firstName else "?"
        val surname = if (lastName.length > 0) lastName else "?"
        val stub = if (isAssigned) "${surname[0]}${name[0]}" else null
        assignedColumns[column] = stub
        invalidate()
    }

    fun setSeatLocked(row: Int, column: Int, isLocked: Boolean) {
        if (row < 0 || column < 0 || row != this.row) return
        if (lockedColumns[column] != isLocked) {
            if (isLocked) {
                // The lock icon is loaded before the flag is set, because drawLayoutSeats
                // dereferences lockedPlaceDrawable with !! for every locked, unassigned column.
                ensureLockedPlaceDrawableLoaded()
            }
            lockedColumns[column] = isLocked
            invalidate()
        }
    }

    /**
     * These three reset calls ignore `row` and clear every column, then redraw.
     */
    fun clearSeatHighlight() {
        columnHighlightState.fill(false)
        invalidate()
    }

    fun clearAssignedSeats() {
        assignedColumns.fill(null)
        invalidate()
    }

    fun clearLockedSeats() {
        lockedColumns.fill(false)
        invalidate()
    }

    /**
     * Loads the lock icon once and sizes it to its intrinsic bounds; later calls return the cached
     * instance.
     */
    private fun ensureLockedPlaceDrawableLoaded(): Drawable {
        if (lockedPlaceDrawable == null) {
            lockedPlaceDrawable = resources.getDrawableCompat(R.drawable.ic_lock_light_grey_24p)!!
            lockedPlaceDrawable?.setIntrinsicBounds()
        }
        return lockedPlaceDrawable!!
    }


    private var lockedPlaceDrawable: Drawable? = null
    private var vipComfortPlaceDrawable : Drawable? = null

    private var isCustomComfortSeatIconEnabled = false

    /**
     * The crown drawable is loaded on the first enable and kept when the flag is disabled. A new
     * layout is requested because onMeasure rescales the crown's bounds to the seat width.
     */
    fun setCustomComfortSeatIconEnabled(isCustomComfortSeatIconEnabled: Boolean) {
        if (this.isCustomComfortSeatIconEnabled != isCustomComfortSeatIconEnabled) {
            if (isCustomComfortSeatIconEnabled && vipComfortPlaceDrawable == null) {
                vipComfortPlaceDrawable = resources.getDrawableCompat(R.drawable.ic_vip_crown)!!
            }
            this.isCustomComfortSeatIconEnabled = isCustomComfortSeatIconEnabled
            requestLayout()
        }
    }

    /**
     * Reused across passes to avoid allocation; seatPath is rebuilt at the origin on every measure
     * and moved into place with canvas.translate when drawn.
     */
    private val seatPath = Path()
    private val tmpRect = RectF()

    /**
     * These arrays are sized to columnCount by the layout setter and indexed by column everywhere
     * below.
     */
    private var startPositions = FloatArray(0)
    private var assignedColumns: MutableList<String?> = mutableListOf<String?>()
    private var lockedColumns: BooleanArray = BooleanArray(0)
    private var columnHighlightState: BooleanArray = BooleanArray(0)

    /**
     * Used both for SeatsLayout queries and to filter setter calls; -1 until assigned, and 0 in
     * edit mode.
     */
    var row: Int = -1

    /**
     * Changing this or drawSeats requests layout, since both change the measured height and the
     * top edge of the seats.
     */
    var drawLetters: Boolean = isInEditMode()
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    var drawSeats: Boolean = isInEditMode()
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }


    // configuration:
    private val minPrimaryAisleWidth = context.dpToPx(24) // 24dp minimal width of the primary aisle
    private val minSecondaryAisleWidth = context.dpToPx(12) //12dp — aisle between seat groups

    private val seatRectDefaultWidth = context.dpToPx(32) //32dp width of seat
    private val seatRectMinWidth = context.dpToPx(28) //28dp minimal seat width before seat margins are reduced
    private val seatRectHeight = context.dpToPx(32) //32dp height of seat

    private val seatRectRadiusTop = context.dpToPxF(6) //6 radius for top seat corners
    private val seatRectRadiusBottom = context.dpToPxF(10) //10 radius for bottom seat corners
    private val seatVipCrownMargin = context.dpToPxF(4)
    private val paidOverlayShevronHeight = context.dpToPxF(12)

    private val lettersRowHeight = context.dpToPx(32) //32dp of space for displaying column letters
    private val lettersRowBottomMargin = context.dpToPx(8)

    private val seatInnerDefaultMargin = context.dpToPx(8)// 8dp distance between seats
    /**
     * Reset to the default on every measure and halved there when seats would otherwise be
     * narrower than seatRectMinWidth.
     */
    private var seatInnerMargin = seatInnerDefaultMargin

    // color configuration
    private val seatPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val seatOccupiedColor = context.getColorCompat(R.color.seat_rect_occupied)
    private val seatAvailableColor = context.getColorCompat(R.color.seat_rect_available)
    /**
     * Locked seats use the same color resources as occupied ones, both plain and comfort.
     */
    private val seatLockedColor = context.getColorCompat(R.color.seat_rect_occupied)
    private val seatAssignedColor = context.getColorCompat(R.color.seat_rect_assigned)
    private val seatHighlightedColor = context.getColorCompat(R.color.seat_rect_selected)

    private val seatOccupiedComfortColor = context.getColorCompat(R.color.seat_comfort_occupied)
    private val seatOccupiedComfortTextColor = context.getColorCompat(R.color.seat_comfort_occupied_text_color)
    private val seatComfortTextColor = context.getColorCompat(R.color.seat_comfort_occupied_text_color)
    private val seatAvailableComfortColor = context.getColorCompat(R.color.seat_comfort_available)
    private val seatLockedComfortColor = context.getColorCompat(R.color.seat_comfort_occupied)
    private val seatAssignedComfortColor = context.getColorCompat(R.color.seat_comfort_assigned)
    private val seatHighlightedComfortColor = context.getColorCompat(R.color.seat_comfort_selected)

    private val paidOverlayShevronColor = context.getColorCompat(R.color.seat_rect_selected)

    /**
     * Its textSize and color are set at draw time, just before the "+" marker is drawn.
     */
    private val seatComfortTextPaint = createTextPaint(context, R.style.TextAppearance_ComfortSeat, R.color.white).apply { textAlign = Paint.Align.CENTER }
    private val seatComfortTopLetterSize = context.dpToPxF(10)
    private val seatComfortInnerLetterSize = context.dpToPxF(14)
    private val seatComfortInnerCharPlusSize = context.dpToPxF(20)

    private val seatInitialsTextPaint = createTextPaint(context, R.style.TextAppearance_Utair_Caption, R.color.white).apply { textAlign = Paint.Align.CENTER }

    private val rowNumberPaint = createTextPaint(context, R.style.TextAppearance_Utair_Caption, R.color.light_grey).apply { textAlign = Paint.Align.CENTER }

    /**
     * Both gender icons are loaded eagerly with intrinsic bounds and are never replaced.
     */
    private var genderFemaleDrawable: Drawable? = resources.getDrawableCompat(R.drawable.ic_seat_gender_female)!!.apply { setIntrinsicBounds() }

    private var genderMaleDrawable: Drawable? = resources.getDrawableCompat(R.drawable.ic_seat_gender_male)!!.apply { setIntrinsicBounds() }

    /**
     * Measured values: written only by onMeasure and read by positioning, drawing and
     * getSeatWidth.
     */
    private var seatRectWidth = 0
        private set
    private var primaryAisleWidth = 0
        private set
    private var secondaryAisleWidth = 0
        private set

    /**
     * The eight radii are x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
     * That gives the seat 6dp top corners and 10dp bottom corners.
     */
    private fun createSeatPath() {
        seatPath.reset()
        val radii = floatArrayOf(
            seatRectRadiusTop, seatRectRadiusTop,
            seatRectRadiusTop, seatRectRadiusTop,
            seatRectRadiusBottom, seatRectRadiusBottom,
            seatRectRadiusBottom, seatRectRadiusBottom
        )
        tmpRect.set(0f, 0f, seatRectWidth.toFloat(), seatRectHeight.toFloat())
        seatPath.addRoundRect(tmpRect, radii, Path.Direction.CW)
    }

    /**
     * In the layout editor, row 0 is used so a preview has a row to query, together with the
     * edit-mode defaults of drawLetters and drawSeats.
     */
    init {
        isInEditMode().let {
            if (it) {
                row = 0
            }
        }
    }

    /**
     * Gaps exist only between seats of the same group, so their count is seatsCount − groupCount.
     * For example, available 300, 6 seats, margin 8 and 2 groups give (300 − 4·8) / 6 = 44 with
     * integer division.
     */
    private fun getSeatRectWidth(available: Int, seatsCount: Int, innerMargin: Int, groupCount: Int) =
        (available - (seatsCount - 1 - (groupCount - 1)) * innerMargin) / seatsCount

    /**
     * AT_MOST and EXACTLY both yield the offered size; UNSPECIFIED is reported as -1, meaning no
     * limit.
     */
    private fun getAvailableSize(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)

        if (mode == MeasureSpec.UNSPECIFIED) return -1
        return size
    }

    /**
     * Inverse of getSeatRectWidth. For example, 6 seats 32 wide, margin 8 and 2 groups need 192 +
     * 4·8 = 224.
     */
    private fun getWidthForSeats(seatWidth: Int, seatsCount: Int, innerMargin: Int, groupCount: Int) =
        (seatWidth * seatsCount + (seatsCount - 1 - (groupCount - 1)) * innerMargin)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Without a layout, the default dimensions from super.onMeasure stay in place.
        val layout = layout ?: return

        // calculating all dimensions
        val secondaryAisleCount = layout.aisleCount - 1
        val seatsCount = layout.seatsCount
        val currentGroupCount = layout.getSeatGroupCount(row)

        val width = getAvailableSize(widthMeasureSpec)
        var available = -1
        seatInnerMargin = seatInnerDefaultMargin

        // With an unbounded width, default sizes are used, and both aisle widths take the primary
        // minimum.
        if (width == -1) {
            primaryAisleWidth = minPrimaryAisleWidth
            secondaryAisleWidth = minPrimaryAisleWidth
            seatRectWidth = seatRectDefaultWidth
        } else {
            // The space left for seats and gaps once padding and the minimum aisle widths are
            // taken away.
            available = width - paddingStart - paddingEnd -
                    minPrimaryAisleWidth -
                    (secondaryAisleCount * minSecondaryAisleWidth)

            // seat width that fits seats and their margins into the available space
            seatRectWidth = getSeatRectWidth(available, seatsCount, seatInnerMargin, currentGroupCount)

            // The gap is halved only once. If the recomputed width is still below the minimum, it
            // is used as is.
            if (seatRectWidth < seatRectMinWidth) {
                primaryAisleWidth = minPrimaryAisleWidth
                // decreasing distance between seats
                seatInnerMargin /= 2
                seatRectWidth = getSeatRectWidth(available, seatsCount, seatInnerMargin, currentGroupCount)
            } else if (seatRectWidth > seatRectMinWidth) { // seats could achieve bigger size inscribing into available space
                seatRectWidth = if (seatRectWidth < seatRectDefaultWidth) seatRectWidth else seatRectDefaultWidth
                primaryAisleWidth =
                    width - paddingStart - paddingEnd -
                            secondaryAisleCount * minSecondaryAisleWidth -
                            getWidthForSeats(seatRectWidth, seatsCount, seatInnerMargin, currentGroupCount)
            } else {
                primaryAisleWidth = minPrimaryAisleWidth
            }
            secondaryAisleWidth = minSecondaryAisleWidth
        }


        // In the branch that widens the primary aisle, this sum equals the offered width exactly.
        val totalWidth = paddingStart +
                getWidthForSeats(seatRectWidth, seatsCount, seatInnerMargin, currentGroupCount) +
                primaryAisleWidth +
                secondaryAisleCount * secondaryAisleWidth +
                paddingEnd


        // Positions are computed only now, because they depend on the seat, gap and aisle widths
        // set above.
        startPositions = calculateElementPositions(startPositions)
        createSeatPath()
        // The crown is first reset to its intrinsic size and then shrunk to a square that leaves
        // seatVipCrownMargin on each side. For example, a seat width of 32 with a margin of 4
        // gives 24, so an icon wider than 24 becomes 24×24.
        vipComfortPlaceDrawable?.let { d ->
            d.setIntrinsicBounds()
            val destWidth = (seatRectWidth - (seatVipCrownMargin * 2))
            if (d.intrinsicWidth > destWidth) {
                val destSize = destWidth.toInt()
                d.setBounds(0, 0, destSize, destSize);
            }
        }
        // Cached for drawLayoutSeats, which shifts the seats down by the chevron height when this
        // is true.
        hasComfortSeats = layout.hasComfortSeats(row)

        // The letter band's bottom margin is added only when seats are also drawn. The chevron
        // band is added only when the row both draws seats and has comfort seats.
        val totalHeight =
            paddingTop + paddingBottom + (seatRectHeight.takeIf { drawSeats } ?: 0) +
                    (paidOverlayShevronHeight.takeIf { drawSeats && hasComfortSeats }?.toInt() ?: 0) +
                    ((lettersRowHeight + (lettersRowBottomMargin.takeIf { drawSeats } ?: 0)).takeIf { drawLetters } ?: 0)
        setMeasuredDimension(
            totalWidth,
            totalHeight
        )
    }

    private var hasComfortSeats = false

    // writes elements position inside given array, returns given array
    private fun calculateElementPositions(outArray: FloatArray): FloatArray {
        layout ?: return FloatArray(0)
        val layout = layout!!

        // startPositions is created by the layout setter at columnCount size, so a mismatch throws
        // IllegalStateException here.
        check(outArray.size == layout.columnCount) {
            "expected outArray to be same size as a seat array!"
        }
        var position = paddingStart.toFloat()
        var previousItemSeat = false
        var isFlightCrewAisle = true
        for (idx in 0..layout.lastColumn) {
            outArray[idx] = position
            // seat type 2 is an aisle
            if (layout.seatType(row, idx) != 2.toByte()) {
                position += (seatRectWidth + seatInnerMargin)
                previousItemSeat = true
            } else {
                if (previousItemSeat) {
                    position -= seatInnerMargin
                    outArray[idx] = position // removing distance between seat and aisle
                }
                position += if (isFlightCrewAisle) primaryAisleWidth else secondaryAisleWidth
                isFlightCrewAisle = false
                previousItemSeat = false
            }
        }
        return outArray
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no layout or no listener, the event falls back to the default View handling.
        if (layout == null || clickListener == null) return super.onTouchEvent(event)

        if (event.action == MotionEvent.ACTION_DOWN) {
            // consume action_down to handle click for current view
            // in containing scrollable parent
            return true
        }

        // Only the gesture's ACTION_UP can trigger a click. MOVE, CANCEL and other actions return
        // false.
        if (event.action == MotionEvent.ACTION_UP) {
            val column = getColumnAtX(event.x)
            // seat type 0 is a passenger seat
            if (column != -1 && layout?.seatType(row, column) == 0.toByte()) {
                clickListener?.invoke(row, column, layout!!.seatNumber(row, column))
            }
            return true
        }

        return false
    }

    // returns column where coordinate x belongs to
    private fun getColumnAtX(x: Float): Int {
        var result = -1
        layout ?: return result
        for (i in 0..layout!!.lastColumn) {
            val leftPlaceEdge = startPositions[i]
            val rightPlaceEdge = if (i == layout!!.lastColumn) width.toFloat() - paddingEnd else startPositions[i + 1]

            if (x >= leftPlaceEdge && x < rightPlaceEdge) {
                result = i
                break
            }
        }

        return result
    }


    /**
     * Seats and letters are drawn independently, each behind its own flag.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (drawSeats) {
            drawLayoutSeats(canvas)
        }
        if (drawLetters) {
            drawLayoutLetters(canvas)
        }
    }

    /**
     * The first matching state wins, in the order highlighted, assigned, occupied, locked, then
     * available. For example, a highlighted seat that is also occupied gets the highlighted color.
     * isComfort only picks between the comfort and plain variant of that state.
     */
    private fun getSeatColor(
        assignedToPassenger: Boolean,
        highlighted: Boolean,
        isOccupied: Boolean,
        isLocked: Boolean,
        isComfort: Boolean): Int {
        return when {
            highlighted -> if (isComfort) seatHighlightedComfortColor else seatHighlightedColor
            assignedToPassenger -> if (isComfort) seatAssignedComfortColor else seatAssignedColor
            isOccupied -> if (isComfort) seatOccupiedComfortColor else seatOccupiedColor
            isLocked -> if (isComfort) seatLockedComfortColor else seatLockedColor
            else -> if (isComfort) seatAvailableComfortColor else seatAvailableColor
        }
    }

    /**
     * Called with the row, the column and the layout's seat number. Leaving it null disables tap
     * handling entirely.
     */
    var clickListener: ((rowId: Int, columnId: Int, seatNumber: String) -> Unit)? = null

    private fun drawLayoutSeats(canvas: Canvas) {
        val layout = layout ?: return


        // drawing seat rects:
        val seatsTop = (paddingTop + ((lettersRowHeight + lettersRowBottomMargin).takeIf { drawLetters } ?: 0)).toFloat()
        var y = seatsTop

        var x: Float
        var isPrimaryAisle = true
        var isOccupied: Boolean
        var isAssigned: Boolean
        var isHighlighted: Boolean
        var isLocked: Boolean

        // leave room for the comfort place background above the seats
        if (hasComfortSeats) {
            y += paidOverlayShevronHeight
        }

        // Columns whose type is neither 0 nor 2 take up space in startPositions but draw nothing.
        for (column in 0..layout.lastColumn) {
            isOccupied = layout.isOccupied(row, column)
            isAssigned = assignedColumns[column] != null
            isHighlighted = columnHighlightState[column]
            isLocked = lockedColumns[column]
            when (layout.seatType(row, column)) {
                2.toByte() -> {
                    x = getStartPositionAtColumn(column)

                    // draw row number in the primary aisle
                    if (isPrimaryAisle) {
                        val letter = layout.rowNumber(row)
                        isPrimaryAisle = false
                        letter?.let {
                            val textY = getCenteredBaseline(y.toFloat(), seatRectHeight.toFloat(), rowNumberPaint)
                            canvas.drawText(letter, x + primaryAisleWidth / 2, textY, rowNumberPaint)
                        }
                    }
                }
                0.toByte() -> {
                    x = getStartPositionAtColumn(column)

                    //draw comfort background
                    if (layout.isComfortSeat(row, column)) {
                        // Drawn before the seat shape and spanning the chevron plus half a seat,
                        // so the seat covers its lower part and only a tab shows above. Its color
                        // follows the same state precedence, using the comfort variant.
                        tmpRect.set(x, seatsTop, x + seatRectWidth.toFloat(), seatsTop + paidOverlayShevronHeight +(seatRectHeight/2))
                        seatPaint.color = getSeatColor(isAssigned, isHighlighted, isOccupied, isLocked, true)
                        canvas.drawRoundRect(tmpRect, seatRectRadiusTop, seatRectRadiusTop, seatPaint)
                    }

                    seatPaint.color = getSeatColor(isAssigned, isHighlighted, isOccupied, isLocked, false)

                    // The path was built at the origin, so the canvas is moved to the seat's
                    // corner and restored afterwards.
                    canvas.save()
                    // draw seat shape
                    canvas.translate(x, y.toFloat())
                    canvas.drawPath(seatPath, seatPaint)
                    canvas.restore()

                    // gender icon is drawn only on occupied seats that are neither assigned nor locked
                    val isGender = (isOccupied && !isAssigned && !isLocked && layout.seatGender(
                        row,
                        column
                    ) != null)

                    // draw comfort plus/icon
                    if (layout.isComfortSeat(row, column) && !isAssigned && !isLocked && !isGender) {
                        if (!isCustomComfortSeatIconEnabled) {
                            seatComfortTextPaint.textSize = seatComfortInnerCharPlusSize
                            seatComfortTextPaint.color = seatComfortTextColor
                            val centeredBaseline =
                                getCenteredBaseline(y.toFloat(), seatRectHeight.toFloat(), seatComfortTextPaint)
                            canvas.drawText("+", x + seatRectWidth / 2.0f, centeredBaseline, seatComfortTextPaint)
                        } else {

                            // Non-null only after setCustomComfortSeatIconEnabled(true) has loaded
                            // it. The crown is centred and then lifted by half the crown margin.
                            val vipDrawable: Drawable = vipComfortPlaceDrawable!!
                            val bounds = vipDrawable.getBounds()
                            // Save the canvas state before we begin to do transformations.
                            canvas.save()
                            canvas.translate(
                                x + (seatRectWidth - bounds.width()) / 2,
                                y + ((seatRectHeight - bounds.height()) / 2) - seatVipCrownMargin / 2
                            )
                            // Draw the icon.
                            vipDrawable.draw(canvas)

                            // Restore canvas after custom drawing.
                            canvas.restore()
                        }
                    }

                    // draw locked icon
                    if (isLocked && !isAssigned) {
                        val d: Drawable = lockedPlaceDrawable!!
                        val bounds = d.getBounds()
                        // Save the canvas state before we begin to do transformations.
                        canvas.save()
                        canvas.translate(x + (seatRectWidth - bounds.width()) / 2, y + ((seatRectHeight - bounds.height()) / 2))
                        // Draw the icon.
                        d.draw(canvas)
                        // Restore canvas after custom drawing.
                        canvas.restore()
                    }

                    // draw male/female occupied seat gender icon

                    if (isGender) {
                        // Female selects the female icon, and any other non-null gender selects
                        // the male icon.
                        val d: Drawable = (if (layout.seatGender(row, column) == Gender.Female) {
                            genderFemaleDrawable
                        } else {
                            genderMaleDrawable
                        })!!
                        val bounds = d.getBounds()
                        // Save the canvas state before we begin to do transformations.
                        canvas.save()
                        canvas.translate(x + (seatRectWidth - bounds.width()) / 2, y + ((seatRectHeight - bounds.height()) / 2))
                        // Draw the icon.
                        d.draw(canvas)
                        // Restore canvas after custom drawing.
                        canvas.restore()
                    }

                    //draw assigned passenger seat stub
                    if (isAssigned) {
                        // Non-null because isAssigned was derived from this same entry; the
                        // initials are centred in the seat.
                        val stub = assignedColumns[column]!!
                        val centeredBaseline = getCenteredBaseline(y.toFloat(), seatRectHeight.toFloat(), seatInitialsTextPaint)
                        canvas.drawText(stub, x + seatRectWidth / 2.0f, centeredBaseline, seatInitialsTextPaint)
                    }
                }
            }
        }
    }

    /**
     * Letters sit in the top band starting at paddingTop, whether or not seats are drawn. Each
     * letter is centred over a seat width measured from its column's start, including aisle
     * columns that have a letter.
     */
    private fun drawLayoutLetters(canvas: Canvas) {
        val layout = layout ?: return
        val centeredBaseline = getCenteredBaseline(paddingTop.toFloat(), lettersRowHeight.toFloat(), rowNumberPaint)
        for (column in 0..layout.lastColumn) {
            val letter = layout.columnLetter(column)
            // columns without a letter are skipped
            if (letter == ' ') continue
            val x = getStartPositionAtColumn(column)

            canvas.drawText(letter.toString(), x + seatRectWidth / 2, centeredBaseline, rowNumberPaint)
        }
    }
}
