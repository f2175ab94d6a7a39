/*
 * Stream quality levels that a QualityUrl is tagged with: low, high or automatic.
 */
package com.eldelin.fuugo.player.api;

public enum Quality {
    LOW, 
    
    HIGH, 
    
    AUTO
}
