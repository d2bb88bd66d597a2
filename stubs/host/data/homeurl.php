[{"category":"Paper crafts"},{"category":"Knitting"}]
