// The quick card type that the FlexibleLayout engine registers under "qcard" (only the class is named).
package com.huawei.qcardsupport.cards;

public class QCard {
}
