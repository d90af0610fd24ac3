/*
 * Builds fixed option lists, such as the HeightField items that validateFromToSpinnerHeight reads
 * back from spinners. Numbers come out as strings for a range, heights pair a display label with a
 * comparable Double, and day filters pair a label with a day count string. Each call builds and
 * returns a new mutable list.
 */
package com.jaltezo.matrimonial.utils

import com.jaltezo.matrimonial.model.DayFilterValues
import com.jaltezo.matrimonial.model.HeightField

object ValueGenerationUtil {

    /*
     *Generate Numbers based on range
     * Eg
     *       Input : 5
     *       Output :
     *                [1, 2, 3, 4, 5]
     * */
    fun generateNumbers(range: Int): MutableList<String> {
        var list: MutableList<String> = mutableListOf()
        // A range below 1 makes 1..range empty, so the list comes back empty. Values are stored as
        // strings, which validateFromToSpinnerNumber parses back with parseInt.
        for (i in 1..range) {
            list.add("$i")
        }
        return list
    }

    /*
     *Generate Numbers based from and to
     * Eg
     *       Input : 5, 10
     *       Output :
     *               [5, 6, 7, 8, 9, 10]
     * */
    fun generateNumbers(from: Int, range: Int): MutableList<String> {
        var list: MutableList<String> = mutableListOf()
        // Both bounds are inclusive. When from exceeds range the loop runs zero times, so (10, 5)
        // gives an empty list.
        for (i in from..range) {
            list.add("$i")
        }
        return list
    }

    fun generateHeight(): MutableList<HeightField> {
        var list: MutableList<HeightField> = mutableListOf()
        // The label is the text shown; the Double is the value validateFromToSpinnerHeight
        // compares. Entries are added in ascending label order from 4'1'' to 7; 10 and 11 inches
        // take values between 9 inches and the next foot, so every value is distinct and in order.
        list.add(HeightField("4'1''", 4.1))
        list.add(HeightField("4'2''", 4.2))
        list.add(HeightField("4'3''", 4.3))
        list.add(HeightField("4'4''", 4.4))
        list.add(HeightField("4'5''", 4.5))
        list.add(HeightField("4'6''", 4.6))
        list.add(HeightField("4'7''", 4.7))
        list.add(HeightField("4'8''", 4.8))
        list.add(HeightField("4'9''", 4.9))
        list.add(HeightField("4'10''", 4.91))
        list.add(HeightField("4'11''", 4.92))
        list.add(HeightField("5", 5.0))
        list.add(HeightField("5'1''", 5.1))
        list.add(HeightField("5'2''", 5.2))
        list.add(HeightField("5'3''", 5.3))
        list.add(HeightField("5'4''", 5.4))
        list.add(HeightField("5'5''", 5.5))
        list.add(HeightField("5'6''", 5.6))
        list.add(HeightField("5'7''", 5.7))
        list.add(HeightField("5'8''", 5.8))
        list.add(HeightField("5'9''", 5.9))
        list.add(HeightField("5'10''", 5.91))
        list.add(HeightField("5'11''", 5.92))
        list.add(HeightField("6", 6.0))
        list.add(HeightField("6'1''", 6.1))
        list.add(HeightField("6'2''", 6.2))
        list.add(HeightField("6'3''", 6.3))
        list.add(HeightField("6'4''", 6.4))
        list.add(HeightField("6'5''", 6.5))
        list.add(HeightField("6'6''", 6.6))
        list.add(HeightField("6'7''", 6.7))
        list.add(HeightField("6'8''", 6.8))
        list.add(HeightField("6'9''", 6.9))
        list.add(HeightField("6'10''", 6.91))
        list.add(HeightField("6'11''", 6.92))
        list.add(HeightField("7", 7.0))

        // The list holds 36 entries: eleven for 4 ft, twelve each for 5 ft and 6 ft, and 7 on its
        // own. Index 0 is the smallest height.
        return list
    }

    fun generateDaysfilter(): MutableList<DayFilterValues> {
        var list: MutableList<DayFilterValues> = mutableListOf()
        // Entries run from the shortest window to the longest and end with "All". The second value
        // is the day count as a string: 7, 15, 30 and 90, with "0" for All.
        list.add(DayFilterValues("1 week back", "7"))
        list.add(DayFilterValues("15 days back", "15"))
        list.add(DayFilterValues("30 days back", "30"))
        list.add(DayFilterValues("3 months back", "90"))
        list.add(DayFilterValues("All", "0"))
        return list
    }
}
