[{"category":"Paper crafts"},{"category":"Origami"},{"category":"Knitting"}]
