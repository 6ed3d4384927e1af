// Stand-in for com.huawei.qcardsupport.cards.QCard of the quick card support SDK, which no registry serves: the
// card type that the FlexibleLayout engine registers under "qcard" (only the class is named).
package com.huawei.qcardsupport.cards;

public class QCard {
}
