/*
 * A list option labelled with the "Igra:" resource string whose entries are convention option
 * sets, returning the selection cast to ConventionInvisibleOptions.
 */
package com.aldetor.client.convention;

import com.aldetor.client.resource.RS;

final class PrefConventionListOption extends ConventionListOption{
    
    PrefConventionListOption(int players){
        super(players, RS.getString("Igra:"));
    }
    
    final ConventionInvisibleOptions getConventionInvisibleOptions(){
        return getSelectedItem();
    }
    
    public final ConventionInvisibleOptions getSelectedItem(){
        return (ConventionInvisibleOptions) super.getSelectedObject();
    }
}
