[{"name":"Paper crafts","package_name":"learn.paper.crafts"}]
