package com.huawei.fastapp.quickcard.ability.framework;

/**
 * An ability that holds resources; the card's view model releases it with the card.
 */
public interface Releasable extends com.huawei.fastapp.Releasable {
}
