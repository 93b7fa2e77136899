package de.fennolia.sportbildplus.purchasing;

import de.fennolia.sportbildplus.utils.DpsActivity;

/** Base of the activities that can start a purchase. */
public class PurchasingActivity extends DpsActivity {
}
