package com.torrelia.mdesk.dashboard.adapter;

/**
 * The card carousel's page transformer; DashboardClusterFragment only declares a field of this
 * type and sets nothing through it.
 */
public class ShadowTransformer {
}
