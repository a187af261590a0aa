package com.telletia.dao;

/**
 * Heating zone 1 (CH1) of a device; its attributes are the Zone1Atr keys (A...).
 */
public class HeatZone1 extends HeatZone {
}
