package com.telletia.dao;

/**
 * Heating zone 2 (CH2) of a device; its attributes are the Zone2Atr keys (B...).
 */
public class HeatZone2 extends HeatZone {
}
