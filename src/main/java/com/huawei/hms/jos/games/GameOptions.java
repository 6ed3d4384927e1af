package com.huawei.hms.jos.games;

import com.huawei.hms.api.Api;

/**
 *
 * GameOptions provides api options.
 *
 */
public class GameOptions implements Api.ApiOptions.Optional {}
